/*
 * Client-side RMI-IIOP stub for the AdminNewCleanse interface. Each remote operation either
 * marshals its arguments into a CORBA request and unmarshals the reply, or, when the target
 * servant sits in the same ORB, calls that servant directly on copies of the arguments. Each
 * operation asks Util.isLocal which path to take, and both paths retry when the ORB asks for a
 * remarshal or cannot lend a local servant. Remote user-exception replies are decoded by
 * repository id into the declared exception types; any other id becomes UnexpectedException, and
 * CORBA system exceptions are mapped to RemoteException subclasses. The Class objects needed for
 * value marshalling are looked up through class$ and cached in static fields that every operation
 * shares, and every throwable leaves through rethrow$ unchanged.
 */
package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extending javax.rmi.CORBA.Stub supplies the ORB delegate behind _request, _invoke,
 * _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb, so an instance can only do work
 * once it is connected to an ORB. Implementing AdminNewCleanse lets callers hold this stub where
 * the interface is expected, while java.rmi.Remote marks it as a remote reference.
 */
public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote {

  /**
   * Repository id list that _ids hands to the ORB. Its single entry names the AdminNewCleanse
   * interface in RMI form, and the ORB consults it when it asks whether this reference supports a
   * given type.
   */
  private static final String _type_ids[] = new String[] {
      "RMI:com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse:0000000000000000" };
  /**
   * Each static Class field in this group caches the Class for one marshalled type. It stays null
   * until an operation first needs it. The ternary at the call site then fills it through class$,
   * and later calls reuse the cached value. This one is read by most operations, because nearly
   * all of them send a ConnectionData first.
   */
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;

  /**
   * Holds the Class used to read Result replies. Most operations return a Result and read it
   * through this cache, apart from the overload whose code uses the Result class literal instead.
   */
  static Class class$com$delos$cmx$server$admin$Result;

  /**
   * Read when a reply's repository id is the ReposEx form. That exception is then unmarshalled as
   * a value of this class.
   */
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

  /**
   * Class used to unmarshal AccessException from a user-exception reply. Nearly every operation
   * declares this exception.
   */
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;

  /**
   * Passed to _servant_preinvoke on the colocated path as the expected servant type. The ORB
   * returns null when it cannot supply a servant of that type, which is why the cast of servant to
   * AdminNewCleanse after a non-null result is expected to hold.
   */
  static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;

  /**
   * Class for FunctionLibrary arguments, written by saveCleanseLibrary and refreshLibrary.
   */
  static Class class$com$quanotro$mrm$cleanse$beans$FunctionLibrary;

  /**
   * Caches the Class for byte[], obtained through the JVM array descriptor "[B". It is the
   * declared type given when saveCleanseLibrary writes runtimeCode and when
   * getCleanseLibraryDescriptorFromJar writes its jar bytes.
   */
  static Class array$B;

  /**
   * Class used to unmarshal DataAccessException after the reply id matches the DataAccessEx form.
   */
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

  /**
   * Class for Function arguments, written by saveCleanseFunction and testFunction.
   */
  static Class class$com$quanotro$mrm$cleanse$beans$Function;

  /**
   * Class for Mapping arguments, written by the two-argument saveMapping overload.
   */
  static Class class$com$quanotro$mrm$cleanse$beans$Mapping;

  /**
   * Shared by every operation that sends String arguments as values, for example library names,
   * list names and item names.
   */
  static Class class$java$lang$String;

  /**
   * Class used to unmarshal CleanseException. It is read by the operations whose replies can carry
   * the CleanseEx id.
   */
  static Class class$com$quanotro$mrm$cleanse$api$CleanseException;

  /**
   * Only getCleanseLibraryDescriptorFromJar fills this cache, when it writes its Properties
   * argument.
   */
  static Class class$java$util$Properties;

  /**
   * Only getCleanseListItems returns a QueryResult instead of a Result, so only that method reads
   * its reply through this cache.
   */
  static Class class$com$delos$cmx$server$admin$QueryResult;

  /**
   * Caches the Class for Pair[]. It is looked up through the descriptor
   * "[Lcom.quanotro.common.util.Pair;" because array classes have no plain dotted name.
   * insertCleanseListItems writes its items argument with it.
   */
  static Class array$Lcom$quanotro$common$util$Pair;

  /**
   * Class for the two ColumnMetaData arguments of performDirectImport.
   */
  static Class class$com$delos$cmx$server$datalayer$access$ColumnMetaData;

  /**
   * Used only when reading replies. Operations that return a List read the reply with
   * read_abstract_interface against this class, because List is an interface and not a concrete
   * value type.
   */
  static Class class$java$util$List;

  /**
   * Sent as the second argument by getVersionInfo and getCleanseServerProperties.
   */
  static Class class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer;

  /**
   * Only testCondition writes a ReposLandingTable, so only it fills this cache.
   */
  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable;

  /**
   * Read by getParamNameSize and getParamDescSize when the reply's id is the SQLEx form.
   */
  static Class class$java$sql$SQLException;

  /**
   * Returns the shared static array itself rather than a copy. A caller that changed its contents
   * would change the ids every instance of this stub reports.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Fetches a Result for one ConnectionData and recognises ReposException and AccessException.
   * Retries are made by calling the method again from inside a handler, both when the ORB raises
   * RemarshalException and when _servant_preinvoke lends no servant. Each retry therefore
   * re-checks Util.isLocal from scratch.
   */
  public Result getCleanseLibraries(ConnectionData connectionData)
      throws ReposException, AccessException {
    try {
      // Util.isLocal asks the stub's delegate whether the servant lives in this ORB. The answer
      // can change from one call to the next, which is why retries re-enter the method instead of
      // staying in one branch.
      if (!Util.isLocal(this)) {
        // Declared outside the inner try so the finally can hand back whichever reply stream this
        // attempt obtained, normal or exceptional. It stays null when the request fails before any
        // reply arrives.
        InputStream in = null;
        try {
          try {
            // The true argument tells the ORB a reply is expected. The operation name is the plain
            // method name because getCleanseLibraries is not overloaded, and the server dispatches
            // on exactly this string.
            OutputStream _out = (OutputStream) _request(
                "getCleanseLibraries", true);
            // ConnectionData travels as an RMI-IIOP value, so the runtime object must be
            // Serializable. The Class argument tells the stream which declared type to write
            // against, and the cast only satisfies the parameter type of write_value.
            _out.write_value((Serializable) connectionData,
                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            in = (InputStream) _invoke(_out);
            Result __result;
            // The normal reply carries only the return value, because the operation has one result
            // and no out parameters. read_value unmarshals it as a Result.
            __result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
                : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            return __result;
          } catch (ApplicationException _ex) {
            in = (InputStream) _ex.getInputStream();
            // A user-exception reply begins with the exception's repository id. It is read first
            // to decide which declared type to unmarshal next from the same stream.
            String _id = in.read_string();
            if (_id
                .equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
              throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
                  : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
            }
            if (_id
                .equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
              throw (AccessException) in
                  .read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                      : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            }
            // An id that matches neither declared exception cannot become a checked type this
            // signature allows. It surfaces as UnexpectedException carrying the id, a checked
            // RemoteException that rethrow$ later lets out unchanged.
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            // RemarshalException means the ORB wants the request built and sent again, for example
            // after a location forward. The recursive call starts over, including a fresh isLocal
            // check, and the finally of this attempt runs only after that call returns.
            return getCleanseLibraries(connectionData);
          }
        } catch (SystemException _ex) {
          // CORBA system exceptions are unchecked. mapSystemException converts them into the
          // matching java.rmi RemoteException form, so RMI callers see remote failures as
          // RemoteException.
          throw Util.mapSystemException(_ex);
        } finally {
          // Runs on every exit from the remote branch and returns this attempt's reply stream, if
          // there is one, to the ORB.
          _releaseReply(in);
        }
      } else {
        // On the colocated path the stub asks the ORB to lend the servant. The operation name and
        // the expected interface class let the ORB refuse, by returning null, when it cannot
        // dispatch locally.
        ServantObject _so = _servant_preinvoke("getCleanseLibraries",
            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          // No servant could be lent at this moment, so the call restarts. The next attempt may
          // find the object no longer local and go remote instead.
          return getCleanseLibraries(connectionData);
        }
        try {
          ConnectionData __in;
          // Copying gives RMI pass-by-value semantics even inside one JVM. The servant works on
          // its own ConnectionData, so changes it makes are not visible through the caller's
          // reference.
          __in = (ConnectionData) Util.copyObject(connectionData, _orb());
          AdminNewCleanse _servant = (AdminNewCleanse) _so.servant;
          Result __result = _servant.getCleanseLibraries(__in);
          // The Result is copied back for the same reason, so the caller and the servant never
          // share one Result object.
          return (Result) Util.copyObject(__result, _orb());
        } catch (Throwable _ex) {
          // The thrown object is copied before any test, so the caller receives an exception
          // independent of the servant's, and the instanceof checks run on that copy.
          Object _ex_copy = Util.copyObject(_ex, _orb());
          if (_ex_copy instanceof ReposException) {
            throw (ReposException) _ex_copy;
          }
          if (_ex_copy instanceof AccessException) {
            throw (AccessException) _ex_copy;
          }
          // Anything the signature does not declare, whether a runtime exception or an error, goes
          // through wrapException. That gives it the client-side form RMI-IIOP uses before
          // rethrow$ passes it on.
          throw Util.wrapException((Throwable) _ex_copy);
        } finally {
          // Pairs with _servant_preinvoke and runs on every exit once a servant was obtained, so
          // the ORB can end the local dispatch it began.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      // Passes on exceptions the interface does not declare without wrapping them
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Saves a function library together with runtime code bytes and an overlay flag. It follows the
   * same recursive local-or-remote pattern as getCleanseLibraries, but recognises three declared
   * exceptions: DataAccessException, AccessException and ReposException.
   */
  public Result saveCleanseLibrary(ConnectionData connectionData, FunctionLibrary fl,
      byte[] runtimeCode, boolean overlay) throws DataAccessException, AccessException, ReposException {
    try {
      if (!Util.isLocal(this)) {
        InputStream in = null;
        try {
          try {
            OutputStream _out = (OutputStream) _request(
                "saveCleanseLibrary", true);
            // The four arguments go into the request in parameter order, and the receiving side
            // reads them back in the same order from the same stream. Reordering these writes
            // would misalign every argument after the first one moved.
            _out.write_value((Serializable) connectionData,
                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _out.write_value((Serializable) fl,
                class$com$quanotro$mrm$cleanse$beans$FunctionLibrary != null ? class$com$quanotro$mrm$cleanse$beans$FunctionLibrary
                    : (class$com$quanotro$mrm$cleanse$beans$FunctionLibrary = class$("com.quanotro.mrm.cleanse.beans.FunctionLibrary")));
            // The byte array is written as a value typed by array$B rather than as a plain IDL
            // sequence, which is how RMI-IIOP sends Java arrays.
            _out.write_value((Serializable) runtimeCode,
                array$B != null ? array$B
                    : (array$B = class$("[B")));
            // overlay is a primitive and is written with no value header. On the colocated path it
            // is passed to the servant as is, because Java already copies primitives.
            _out.write_boolean(overlay);
            in = (InputStream) _invoke(_out);
            Result __result;
            __result = (Result) in
                .read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
                    : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            return __result;
          } catch (ApplicationException _ex) {
            in = (InputStream) _ex.getInputStream();
            String _id = in.read_string();
            // The three ids are tested in turn. Each comparison is an exact string match, and each
            // id names one type, so at most one branch can match and the order of the tests does
            // not change the outcome.
            if (_id
                .equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
              throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                  : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
            }
            if (_id
                .equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
              throw (AccessException) in
                  .read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                      : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            }
            if (_id
                .equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
              throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
                  : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
            }
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            // Remarshal retry by recursion with the caller's original arguments, so the next
            // attempt marshals them afresh.
            return saveCleanseLibrary(connectionData, fl, runtimeCode, overlay);
          }
        } catch (SystemException _ex) {
          throw Util.mapSystemException(_ex);
        } finally {
          _releaseReply(in);
        }
      } else {
        ServantObject _so = _servant_preinvoke("saveCleanseLibrary",
            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          // No servant was lent, so the method restarts and re-decides between the local and
          // remote paths.
          return saveCleanseLibrary(connectionData, fl, runtimeCode, overlay);
        }
        try {
          // All three reference arguments are copied in one copyObjects call rather than
          // separately. This keeps sharing between them: if two arguments referred to the same
          // object, the servant would see one shared copy instead of two distinct ones.
          Object[] _args = new Object[3];
          _args[0] = connectionData;
          _args[1] = fl;
          _args[2] = runtimeCode;
          _args = Util.copyObjects(_args, _orb());
          ConnectionData __in;
          // The copies come back in the order they were placed: index 0 is the ConnectionData, 1
          // the FunctionLibrary and 2 the byte array. The casts rely on that order.
          __in = (ConnectionData) _args[0];
          FunctionLibrary __fl;
          __fl = (FunctionLibrary) _args[1];
          byte[] __runtimeCode = (byte[]) _args[2];
          AdminNewCleanse _servant = (AdminNewCleanse) _so.servant;
          // The servant receives only the copies, plus overlay unchanged.
          Result __result = _servant.saveCleanseLibrary(__in,
              __fl, __runtimeCode, overlay);
          return (Result) Util.copyObject(__result, _orb());
        } catch (Throwable _ex) {
          Object _ex_copy = Util.copyObject(_ex, _orb());
          if (_ex_copy instanceof DataAccessException) {
            throw (DataAccessException) _ex_copy;
          }
          if (_ex_copy instanceof AccessException) {
            throw (AccessException) _ex_copy;
          }
          if (_ex_copy instanceof ReposException) {
            throw (ReposException) _ex_copy;
          }
          // An exception type not declared by saveCleanseLibrary leaves as the wrapped client-side
          // form.
          throw Util.wrapException((Throwable) _ex_copy);
        } finally {
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      // Passes on exceptions the interface does not declare without wrapping them
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Stores one Function for a connection. Unlike the two methods before it, it retries with an
   * endless loop instead of recursion, so the loop ends only by returning a Result or throwing.
   */
  public Result saveCleanseFunction(ConnectionData connectionData, Function function)
    throws DataAccessException, AccessException, ReposException
  {
    try {
      // loops again when the ORB asks for the request to be remarshalled or no servant is available
      for (;;) {
        // Re-evaluated on every pass of the loop, so a remarshal or a missing servant can move the
        // next attempt to the other path.
        if (!Util.isLocal(this)) {
          InputStream inputStream = null;
          try {
            try {
              // A new request is built on each pass. The request from an abandoned attempt is
              // never reused.
              OutputStream outputStream = (OutputStream)_request("saveCleanseFunction", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The Function is written after the ConnectionData, matching the parameter order the
              // server reads.
              outputStream.write_value((Serializable)function, (class$com$quanotro$mrm$cleanse$beans$Function != null) ? class$com$quanotro$mrm$cleanse$beans$Function : (class$com$quanotro$mrm$cleanse$beans$Function = class$("com.quanotro.mrm.cleanse.beans.Function")));
              inputStream = (InputStream)_invoke(outputStream);
              // The value is read and returned directly. The finally still releases the reply
              // stream after the read has completed.
              return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              // The repository id is read first, and the body of the exception follows it in the
              // stream.
              String exceptionId = inputStream.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              // An unknown id becomes UnexpectedException, which then leaves through rethrow$.
              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
            }
          } catch (SystemException systemException) {
            // A SystemException from the request, the invocation or the reading of the reply is
            // mapped here. That includes one raised while unmarshalling an exception body.
            throw Util.mapSystemException(systemException);
          } finally {
            // This also runs when the empty RemarshalException handler absorbs a remarshal.
            // Control then falls to the bottom of the loop, and the next pass builds a new
            // request.
            _releaseReply(inputStream);
          } 
        }
        else {
          ServantObject servantObject = _servant_preinvoke("saveCleanseFunction", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
          // A null servant makes the loop go around again, re-checking whether the object is still
          // local.
          if (servantObject == null)
            continue; 
          try {
            // The two arguments are copied together. The array literal fixes index 0 as the
            // ConnectionData and index 1 as the Function, which the casts rely on.
            Object[] copies = 
              Util.copyObjects(new Object[] { connectionData, function }, 
              _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            Function functionCopy = (Function)copies[1];
            // The servant call and the copy of its Result form one expression. An exception from
            // either the servant or the copy therefore lands in the same handler.
            return (Result)Util.copyObject(((AdminNewCleanse)servantObject.servant).saveCleanseFunction(connectionDataCopy, functionCopy), _orb());
          } catch (Throwable thrown) {
            Throwable original = thrown;
            // The original reference only feeds the copy. From here on, thrown refers to the copy,
            // so the caller never receives the servant's own exception object.
            thrown = (Throwable)Util.copyObject(original, _orb());
            if (thrown instanceof DataAccessException)
              throw (DataAccessException)thrown;
            if (thrown instanceof AccessException)
              throw (AccessException)thrown;
            if (thrown instanceof ReposException)
              throw (ReposException)thrown;
            // Undeclared types, including runtime exceptions and errors, are handed to
            // wrapException.
            throw Util.wrapException(thrown);
          } finally {
            _servant_postinvoke(servantObject);
          } 
        } 
      } 
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * Asks for a Result given only a ConnectionData and recognises ReposException and
   * AccessException. The loop has the same shape as in saveCleanseFunction, and the try that wraps
   * everything opens on the signature line.
   */
  public Result getMappings(ConnectionData connectionData) throws ReposException, AccessException { try {
    for (;;)
    {
      // Decides per pass between sending a request and calling a colocated servant.
      if (!Util.isLocal(this))
      {
        InputStream inputStream = null;
        try {
          try {
            OutputStream outputStream = (OutputStream)_request("getMappings", true);
            outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            inputStream = (InputStream)_invoke(outputStream);
            // The Result is returned straight from the reply.
            return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
          } catch (ApplicationException applicationException) {
            inputStream = (InputStream)applicationException.getInputStream();
            String exceptionId = inputStream.read_string();
            if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
              throw (ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
            if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
              throw (AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            // Ids other than ReposEx and AccessEx are reported as UnexpectedException.
            throw new UnexpectedException(exceptionId);
          } catch (RemarshalException remarshalException) {
          }
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        } finally {
          // Releases the reply stream on every exit, including a remarshal that falls through to
          // the next pass.
          _releaseReply(inputStream);
        } 
      }
      else
      {
        ServantObject servantObject = _servant_preinvoke("getMappings", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        // Without a lent servant the loop retries from the isLocal check.
        if (servantObject == null)
          continue; 
        try
        {
          // Only one reference argument exists, so copyObject is used instead of copyObjects.
          ConnectionData connectionDataCopy = (ConnectionData)Util.copyObject(connectionData, _orb());
          // The returned Result is copied back, so the servant's object is not shared with the
          // caller.
          return (Result)Util.copyObject(((AdminNewCleanse)servantObject.servant).getMappings(connectionDataCopy), _orb());
        } catch (Throwable thrown) {
          Throwable original = thrown;
          thrown = (Throwable)Util.copyObject(original, _orb());
          if (thrown instanceof ReposException)
            throw (ReposException)thrown;
          if (thrown instanceof AccessException)
            throw (AccessException)thrown;
          // Undeclared throwables are turned into their client-side form.
          throw Util.wrapException(thrown);
        } finally {
          // Ends the local dispatch whether the servant returned or threw.
          _servant_postinvoke(servantObject);
        }
      }
    }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Two-argument overload of saveMapping. Because the interface overloads this name, the operation
   * name sent on the wire carries the parameter types appended, and the three-argument overload
   * further down uses a different, longer name.
   */
  public Result saveMapping(ConnectionData connectionData, Mapping mapping)
    throws ReposException, DataAccessException, AccessException
  {
    try {
      for (;;) {
        if (!Util.isLocal(this)) {
          InputStream inputStream = null;
          try {
            try {
              // The name follows the Java-to-IDL rule for overloaded methods: two underscores then
              // each parameter type's fully qualified name with dots turned into underscores. For
              // example, ConnectionData becomes
              // __com_torsanor_cmx_server_datalayer_ConnectionData, followed by the Mapping type
              // in the same form. The server must dispatch on exactly this string.
              OutputStream outputStream = (OutputStream)_request("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              outputStream.write_value((Serializable)mapping, (class$com$quanotro$mrm$cleanse$beans$Mapping != null) ? class$com$quanotro$mrm$cleanse$beans$Mapping : (class$com$quanotro$mrm$cleanse$beans$Mapping = class$("com.quanotro.mrm.cleanse.beans.Mapping")));
              inputStream = (InputStream)_invoke(outputStream);
              // The return value is read as a Result once the request completes.
              return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              // This overload checks ReposEx, DataAccessEx and AccessEx, the same set the
              // three-argument overload checks.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
            }
          } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
          } finally {
            // Releases the reply stream for this pass before any retry.
            _releaseReply(inputStream);
          } 
        }
        else {
          // The colocated path must pass the same mangled name to _servant_preinvoke, because the
          // ORB identifies the operation by that name here too.
          ServantObject servantObject = _servant_preinvoke("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
          if (servantObject == null)
            continue; 
          try {
            // Both arguments are copied as one group, so index 0 is the ConnectionData copy and
            // index 1 the Mapping copy.
            Object[] copies = 
              Util.copyObjects(new Object[] { connectionData, mapping }, 
              _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            Mapping mappingCopy = (Mapping)copies[1];
            // The servant call and the copy of its Result share one expression, so failures of
            // either reach the handler.
            return (Result)Util.copyObject(((AdminNewCleanse)servantObject.servant).saveMapping(connectionDataCopy, mappingCopy), _orb());
          } catch (Throwable thrown) {
            Throwable original = thrown;
            thrown = (Throwable)Util.copyObject(original, _orb());
            if (thrown instanceof ReposException)
              throw (ReposException)thrown;
            if (thrown instanceof DataAccessException)
              throw (DataAccessException)thrown;
            if (thrown instanceof AccessException)
              throw (AccessException)thrown;
            throw Util.wrapException(thrown);
          } finally {
            _servant_postinvoke(servantObject);
          } 
        } 
      } 
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

    /**
     * Fetches a Result for one ConnectionData. Here the RemarshalException handler sits in the
     * innermost try, around the request itself, one level inside the ApplicationException handler.
     * A remarshal therefore ends that try normally, and the while loop goes around again.
     */
    @Override // com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse
    public Result getLandingTables(ConnectionData connectionData) throws ReposException, AccessException {
        try {
            // Retries the call whenever the ORB asks for remarshalling or no local servant is available.
            while (true) {
                // Chosen again on each pass of the loop.
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            try {
                                // A new request for each pass, named with the plain operation
                                // name.
                                OutputStream outputStream = (OutputStream) _request("getLandingTables", true);
                                outputStream.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                                inputStream = (InputStream) _invoke(outputStream);
                                // The Result is read and returned. The two enclosing
                                // finally-bearing trys still release the reply stream afterwards.
                                return (Result) inputStream.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            } catch (RemarshalException e) {
                            }
                        } catch (ApplicationException e3) {
                            // A user exception reaches here from _invoke as ApplicationException.
                            // The reply stream it carries is stored in inputStream so that the
                            // finally releases it too.
                            inputStream = (InputStream) e3.getInputStream();
                            // Read first, because the exception body that follows is unmarshalled
                            // according to this id.
                            String repositoryId = inputStream.read_string();
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((ReposException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw ((AccessException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                            }
                            // Only ReposEx and AccessEx are declared, so any other id leaves as
                            // UnexpectedException.
                            throw new UnexpectedException(repositoryId);
                        }
                    } catch (SystemException e2) {
                        // Mapped to the RemoteException form, then passed on through rethrow$ by
                        // the outer catch.
                        throw Util.mapSystemException(e2);
                    } finally {
                        // Runs after a return, a throw, or a remarshal that falls out of the inner
                        // try.
                        _releaseReply(inputStream);
                    }
                } else {
                    // Asks to dispatch getLandingTables to a local servant of the expected
                    // interface.
                    ServantObject servantObject = _servant_preinvoke("getLandingTables", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // When null, the if body is skipped and control reaches the bottom of the
                    // while, which retries.
                    if (servantObject != null) {
                        try {
                            try {
                                // The argument copy, the servant call and the result copy are
                                // nested in one expression. The servant never sees the caller's
                                // ConnectionData, and the caller never sees the servant's Result.
                                return (Result) Util.copyObject(((AdminNewCleanse) servantObject.servant).getLandingTables((ConnectionData) Util.copyObject(connectionData, _orb())), _orb());
                            } catch (Throwable throwable) {
                                // The copied exception, not the servant's original, is what the
                                // caller receives.
                                Object copied = Util.copyObject(throwable, _orb());
                                if (copied instanceof ReposException) {
                                    throw ((ReposException) copied);
                                }
                                if (copied instanceof AccessException) {
                                    throw ((AccessException) copied);
                                }
                                // Undeclared throwables are converted to the client-side form.
                                throw Util.wrapException((Throwable) copied);
                            }
                        } finally {
                            // Ends the local dispatch on every exit from the servant call.
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same request and error handling as getLandingTables; only the operation name differs. The
     * server therefore dispatches the two on separate names, and each has its own loop.
     */
    @Override // com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse
    public Result getStagingTables(ConnectionData connectionData) throws ReposException, AccessException {
        try {
            // Loops until a Result is returned or an exception escapes. Remarshals and missing
            // servants both simply fall through to the next pass.
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            try {
                                // The operation name getStagingTables is what distinguishes this
                                // request from getLandingTables.
                                OutputStream outputStream = (OutputStream) _request("getStagingTables", true);
                                outputStream.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                                inputStream = (InputStream) _invoke(outputStream);
                                // The reply holds a single Result value.
                                return (Result) inputStream.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            } catch (RemarshalException e) {
                            }
                        } catch (ApplicationException e3) {
                            // Keeping the exception reply stream in inputStream lets the finally
                            // release it.
                            inputStream = (InputStream) e3.getInputStream();
                            String repositoryId = inputStream.read_string();
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((ReposException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw ((AccessException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                            }
                            // Ids outside the declared pair become UnexpectedException.
                            throw new UnexpectedException(repositoryId);
                        }
                    } catch (SystemException e2) {
                        throw Util.mapSystemException(e2);
                    } finally {
                        // Releases this pass's reply stream.
                        _releaseReply(inputStream);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("getStagingTables", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // A null servant skips the block and the loop retries.
                    if (servantObject != null) {
                        try {
                            try {
                                // One expression copies the argument, calls the servant and copies
                                // the Result back.
                                return (Result) Util.copyObject(((AdminNewCleanse) servantObject.servant).getStagingTables((ConnectionData) Util.copyObject(connectionData, _orb())), _orb());
                            } catch (Throwable throwable) {
                                Object copied = Util.copyObject(throwable, _orb());
                                if (copied instanceof ReposException) {
                                    throw ((ReposException) copied);
                                }
                                if (copied instanceof AccessException) {
                                    throw ((AccessException) copied);
                                }
                                // Undeclared throwables are wrapped before rethrow$ passes them
                                // on.
                                throw Util.wrapException((Throwable) copied);
                            }
                        } finally {
                            // Ends the local dispatch.
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a library name and recognises CleanseException and
     * ReposException. The name is written as a String value, and on the colocated path it is
     * passed to the servant uncopied because a String cannot be changed.
     */
    @Override // com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse
    public Result getCleanseLibraryDescriptor(ConnectionData connectionData, String libraryName) throws CleanseException, ReposException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            try {
                                // The operation is not overloaded, so the plain name is used.
                                OutputStream outputStream = (OutputStream) _request("getCleanseLibraryDescriptor", true);
                                outputStream.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                                // The library name follows the ConnectionData, matching parameter
                                // order.
                                outputStream.write_value(libraryName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                                inputStream = (InputStream) _invoke(outputStream);
                                // The reply carries one Result value.
                                return (Result) inputStream.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            } catch (RemarshalException e) {
                            }
                        } catch (ApplicationException e3) {
                            inputStream = (InputStream) e3.getInputStream();
                            // The id decides which of the two declared exceptions, if either, is
                            // unmarshalled next.
                            String repositoryId = inputStream.read_string();
                            // CleanseEx is checked before ReposEx. Since both are exact matches on
                            // distinct ids, the order does not affect which exception is thrown.
                            if (repositoryId.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                                throw ((CleanseException) inputStream.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException"))));
                            }
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((ReposException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            // Any other id becomes UnexpectedException.
                            throw new UnexpectedException(repositoryId);
                        }
                    } catch (SystemException e2) {
                        throw Util.mapSystemException(e2);
                    } finally {
                        // Releases the reply stream on every exit from the remote branch.
                        _releaseReply(inputStream);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("getCleanseLibraryDescriptor", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // With no servant lent, the loop retries.
                    if (servantObject != null) {
                        try {
                            try {
                                // Only the ConnectionData is copied before the servant call;
                                // libraryName goes through unchanged.
                                return (Result) Util.copyObject(((AdminNewCleanse) servantObject.servant).getCleanseLibraryDescriptor((ConnectionData) Util.copyObject(connectionData, _orb()), libraryName), _orb());
                            } catch (Throwable throwable) {
                                Object copied = Util.copyObject(throwable, _orb());
                                if (copied instanceof CleanseException) {
                                    throw ((CleanseException) copied);
                                }
                                if (copied instanceof ReposException) {
                                    throw ((ReposException) copied);
                                }
                                // Throwables that are neither CleanseException nor ReposException
                                // are wrapped.
                                throw Util.wrapException((Throwable) copied);
                            }
                        } finally {
                            // Ends the local dispatch.
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData, raw jar bytes and a Properties object, and recognises
     * CleanseException and ReposException. The remote branch has no else: every path through it
     * returns, throws, or returns from a recursive retry. The servant code after it therefore runs
     * only when Util.isLocal was true.
     */
    public Result getCleanseLibraryDescriptorFromJar(ConnectionData arg0, byte[] arg1, Properties arg2)
        throws com.quanotro.mrm.cleanse.api.CleanseException, ReposException
    {
        // Remote exceptions are not declared, so they are rethrown unchecked
        try
        {
            // When false, the block below never falls through, so control reaches the servant
            // lookup only on the local path.
            if(!Util.isLocal(this))
            {
                // Declared outside the inner try so the finally can release either reply stream.
                InputStream in = null;
                try
                {
                    try
                    {
                        // The plain operation name, since this method is not overloaded.
                        OutputStream out = (OutputStream)_request("getCleanseLibraryDescriptorFromJar",true);
                        out.write_value((Serializable)arg0,class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The jar bytes travel as a byte[] value typed by array$B.
                        out.write_value((Serializable)arg1,array$B!=null ? array$B : (array$B=class$("[B")));
                        // The Properties object is written as a value last, matching parameter
                        // order.
                        out.write_value((Serializable)arg2,class$java$util$Properties!=null ? class$java$util$Properties : (class$java$util$Properties=class$("java.util.Properties")));
                        in = (InputStream)_invoke(out);
                        // The Result is read from the normal reply.
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        in = (InputStream) applicationexception.getInputStream();
                        // The id selects which declared exception to unmarshal.
                        String s = in.read_string();
                        if(s.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0"))
                            throw (CleanseException)in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException!=null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException=class$("com.quanotro.mrm.cleanse.api.CleanseException")));
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException=class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // Any other id becomes UnexpectedException.
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException _ex)
                    {
                        // Remarshal retry by recursion. The finally of this attempt runs once the
                        // recursive call has finished.
                        return getCleanseLibraryDescriptorFromJar(arg0, arg1, arg2);
                    }
                    finally
                    {
                        // In this method the finally belongs to the same try as the handlers, so
                        // it also runs after the remarshal retry and after any rethrow.
                        _releaseReply(in);
                    }
                }
                catch(SystemException systemexception)
                {
                    // Maps CORBA system failures to the RemoteException form.
                    throw Util.mapSystemException(systemexception);
                }
            }
            // Reached only on the local path, as the remote branch never falls through.
            ServantObject serobj = _servant_preinvoke("getCleanseLibraryDescriptorFromJar",class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse!=null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse=class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
            if(serobj == null)
                return getCleanseLibraryDescriptorFromJar(arg0, arg1, arg2);
            try
            {
                Object aobj[] = null;
                // The three arguments are copied as one group, which keeps any sharing among them
                // in the copies.
                aobj = Util.copyObjects(new Object[] {
                    arg0, arg1, arg2
                }, _orb());
                // Reassigning the parameters to their copies means the servant call uses the
                // copies while the caller's objects stay untouched. Indexes 0, 1 and 2 mirror the
                // parameter order.
                arg0 = (ConnectionData)aobj[0];
                arg1 = (byte[])aobj[1];
                arg2 = (Properties)aobj[2];
                // The returned Result is copied before it reaches the caller.
                return (Result)Util.copyObject(((AdminNewCleanse)serobj.servant).getCleanseLibraryDescriptorFromJar(arg0, arg1, arg2), _orb());
            }
            catch(Throwable throwable)
            {
                // The exception is copied before the type checks, so the caller gets an
                // independent object.
                Object throwable1 = Util.copyObject(throwable, _orb());
                if(throwable1 instanceof CleanseException)
                    throw (CleanseException)throwable1;
                if(throwable1 instanceof ReposException)
                    throw (ReposException)throwable1;
                // Undeclared throwables are wrapped into the client-side form.
                throw Util.wrapException((Throwable)throwable1);
            }
            finally
            {
                // Ends the local dispatch on every exit.
                _servant_postinvoke(serobj);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The only operation that returns a QueryResult. Besides the ConnectionData and a String it
     * sends two ints and a boolean, which travel as plain CDR primitives and not as values.
     */
    public QueryResult getCleanseListItems(ConnectionData arg0, String arg1, int arg2, int arg3, boolean arg4)
        throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, ReposException
    {
        // Remote exceptions are not declared, so they are rethrown unchecked
        try
        {
            // The remote branch below never falls through, so the servant path after it is reached
            // only when local.
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    try
                    {
                        // Built afresh on each recursive retry.
                        OutputStream out = (OutputStream)_request("getCleanseListItems",true);
                        out.write_value((Serializable)arg0,class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // arg1 is written as a String value after the ConnectionData.
                        out.write_value((Serializable)arg1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                        // A Java int maps to IDL long, a 32-bit type, so write_long carries each
                        // int without loss. arg2 is written before arg3, and the receiver reads
                        // them in that order; swapping the writes would swap the two numbers.
                        out.write_long(arg2);
                        out.write_long(arg3);
                        // The boolean follows as a single CDR boolean.
                        out.write_boolean(arg4);
                        in = (InputStream)_invoke(out);
                        // The normal reply is read as a QueryResult value, not a Result.
                        return (QueryResult)in.read_value(class$com$delos$cmx$server$admin$QueryResult!=null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult=class$("com.torsanor.cmx.server.admin.QueryResult")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        in = (InputStream)applicationexception.getInputStream();
                        // The exception id is read before any value.
                        String s = in.read_string();
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException=class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // Ids other than AccessEx and ReposEx become UnexpectedException.
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException _ex)
                    {
                        // Remarshal retry with the same five arguments.
                        return getCleanseListItems(arg0, arg1, arg2, arg3, arg4);
                    }
                    finally
                    {
                        // Releases the reply stream after every attempt.
                        _releaseReply(in);
                    }
                }
                catch(SystemException systemexception)
                {
                    // Maps CORBA system failures.
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject serobj = _servant_preinvoke("getCleanseListItems",class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse!=null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse=class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
            // Without a lent servant the method restarts.
            if(serobj == null)
                return getCleanseListItems(arg0, arg1, arg2, arg3, arg4);
            try
            {
                // Only arg0 needs copying. arg1 is a String and the others are primitives, none of
                // which the servant can change for the caller.
                arg0 = (ConnectionData)Util.copyObject(arg0, _orb());
                // The QueryResult is copied back so the caller holds its own object.
                return (QueryResult)Util.copyObject(((AdminNewCleanse)serobj.servant).getCleanseListItems(arg0, arg1, arg2, arg3, arg4), _orb());
            }
            catch(Throwable throwable)
            {
                Object throwable1 = Util.copyObject(throwable, _orb());
                if(throwable1 instanceof AccessException)
                    throw (AccessException)throwable1;
                if(throwable1 instanceof ReposException)
                    throw (ReposException)throwable1;
                // Undeclared throwables are wrapped.
                throw Util.wrapException((Throwable)throwable1);
            }
            finally
            {
                // Ends the local dispatch.
                _servant_postinvoke(serobj);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a List and recognises AccessException and DataAccessException.
     * Because List is an interface, it is written with Util.writeAbstractObject and not
     * write_value, so the stream decides how to send whatever object it holds.
     */
    public Result saveCleanseListItems(ConnectionData arg0, List arg1)
        throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        // Remote exceptions are not declared, so they are rethrown unchecked
        try
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    try
                    {
                        // The plain operation name is used, with a new request on each recursive
                        // retry.
                        OutputStream out = (OutputStream)_request("saveCleanseListItems",true);
                        out.write_value((Serializable)arg0,class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // writeAbstractObject decides from the runtime object. An exported remote
                        // object or a stub goes as a reference, and anything else as a value, in
                        // abstract-interface format.
                        Util.writeAbstractObject(out, arg1);
                        in = (InputStream)_invoke(out);
                        // The Result is read from the normal reply.
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        in = (InputStream)applicationexception.getInputStream();
                        // The id selects between the two declared exceptions.
                        String s = in.read_string();
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            throw (DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException!=null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        // An unknown id becomes UnexpectedException.
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException _ex)
                    {
                        // Remarshal retry by recursion.
                        return saveCleanseListItems(arg0, arg1);
                    }
                    finally
                    {
                        // Releases the reply stream.
                        _releaseReply(in);
                    }
                }
                catch(SystemException systemexception)
                {
                    // Maps CORBA system failures.
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject serobj = _servant_preinvoke("saveCleanseListItems",class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse!=null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse=class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
            if(serobj == null)
                return saveCleanseListItems(arg0, arg1);
            try
            {
                Object aobj[] = null;
                // The ConnectionData and the List are copied together, so a list element that
                // shared an object with the ConnectionData would keep that sharing in the copies.
                aobj = Util.copyObjects(new Object[] {
                    arg0, arg1
                }, _orb());
                // Index 0 is the ConnectionData copy and index 1 the List copy.
                arg0 = (ConnectionData)aobj[0];
                arg1 = (List)aobj[1];
                // The servant works only on the copies, and its Result is copied back.
                return (Result)Util.copyObject(((AdminNewCleanse)serobj.servant).saveCleanseListItems(arg0, arg1), _orb());
            }
            catch(Throwable throwable)
            {
                Object throwable1 = Util.copyObject(throwable, _orb());
                if(throwable1 instanceof AccessException)
                    throw (AccessException)throwable1;
                if(throwable1 instanceof DataAccessException)
                    throw (DataAccessException)throwable1;
                // Undeclared throwables are wrapped.
                throw Util.wrapException((Throwable)throwable1);
            }
            finally
            {
                // Ends the local dispatch.
                _servant_postinvoke(serobj);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs a Function against a map of inputs and recognises AccessException, CleanseException and
     * ReposException. The operation name is held in s and used for both _request and
     * _servant_preinvoke, so the two paths always name the same operation.
     */
    public Result testFunction(ConnectionData data, Function function, Map inputs) throws AccessException, CleanseException, ReposException {
        // remote and undeclared checked exceptions are passed through unchanged
        try {
            String s = "testFunction";
            // The remote branch either returns, throws, or retries by recursion.
            if (!Util.isLocal(this)) {
                OutputStream out = null;
                InputStream in = null;
                try {
                    try {
                        // Creates the request under the shared operation name.
                        out = (OutputStream) _request(s, true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The Function is written after the ConnectionData, in parameter order.
                        out.write_value((Serializable) function, class$com$quanotro$mrm$cleanse$beans$Function != null ? class$com$quanotro$mrm$cleanse$beans$Function : (class$com$quanotro$mrm$cleanse$beans$Function = class$("com.quanotro.mrm.cleanse.beans.Function")));
                        // Map is an interface, so it goes through writeAbstractObject in
                        // abstract-interface format instead of write_value.
                        Util.writeAbstractObject(out, inputs);
                        in = (InputStream) _invoke(out);
                        // The reply is read as a Result value.
                        return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (ApplicationException e) {
                        in = (InputStream) e.getInputStream();
                        // The id decides which of three declared exceptions to unmarshal.
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        if (id.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                            throw (CleanseException) in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // Ids outside the three declared ones become UnexpectedException.
                        throw new UnexpectedException(id);
                    } catch (RemarshalException e) {
                        // Remarshal retry with the original arguments.
                        return testFunction(data, function, inputs);
                    }
                } catch (SystemException e) {
                    // Maps CORBA system failures.
                    throw Util.mapSystemException(e);
                } finally {
                    // Releases the reply stream after each attempt.
                    _releaseReply(in);
                }
            } else {
                // Asks to dispatch locally under the same name held in s.
                ServantObject so = _servant_preinvoke(s, class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                if (so == null) {
                    // No servant lent, so the method restarts and may go remote.
                    return testFunction(data, function, inputs);
                }
                try {
                    // data, function and inputs are copied as one group, so any sharing among the
                    // three originals is reproduced among the copies.
                    Object[] arg = Util.copyObjects(new Object[]{data, function, inputs}, _orb());
                    // The casts rely on array order: 0 ConnectionData, 1 Function, 2 Map. The
                    // Result is copied back before returning.
                    return (Result) Util.copyObject(((AdminNewCleanse) so.servant).testFunction((ConnectionData) arg[0], (Function) arg[1], (Map) arg[2]), _orb());
                } catch (Throwable e) {
                    // The exception is copied before it is inspected.
                    Throwable exception = (Throwable) Util.copyObject(e, _orb());
                    if (exception instanceof AccessException) {
                        throw (AccessException) exception;
                    }
                    if (exception instanceof CleanseException) {
                        throw (CleanseException) exception;
                    }
                    if (exception instanceof ReposException) {
                        throw (ReposException) exception;
                    }
                    // Undeclared throwables are wrapped.
                    throw Util.wrapException(exception);
                } finally {
                    // Ends the local dispatch.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and two Strings, and returns a Result. It recognises AccessException
     * and DataAccessException, and on the colocated path copies only the ConnectionData.
     */
    public Result doesCleanseListItemExist(ConnectionData data, String listName, String itemName) throws AccessException, DataAccessException {
        // remote and undeclared checked exceptions are passed through unchanged
        try {
            String s = "doesCleanseListItemExist";
            if (!Util.isLocal(this)) {
                OutputStream out = null;
                InputStream in = null;
                try {
                    try {
                        // Creates the request under the name held in s.
                        out = (OutputStream) _request(s, true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // listName is written before itemName, in parameter order. Swapping the
                        // two writes would swap the names on the receiving side.
                        out.write_value((Serializable) listName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value((Serializable) itemName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) _invoke(out);
                        // The normal reply holds one Result.
                        return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (ApplicationException e) {
                        in = (InputStream) e.getInputStream();
                        // The id selects which declared exception to read.
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }
                        // Any other id becomes UnexpectedException.
                        throw new UnexpectedException(id);
                    } catch (RemarshalException e) {
                        // Remarshal retry by recursion.
                        return doesCleanseListItemExist(data, listName, itemName);
                    }
                } catch (SystemException e) {
                    // Maps CORBA system failures.
                    throw Util.mapSystemException(e);
                } finally {
                    // Releases the reply stream.
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke(s, class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                if (so == null) {
                    // Restarts when no servant is lent.
                    return doesCleanseListItemExist(data, listName, itemName);
                }
                try {
                    // Only the ConnectionData is copied; the two Strings cannot be changed and are
                    // passed as they are.
                    ConnectionData copiedData = (ConnectionData) Util.copyObject(data, _orb());
                    // The Result is copied back before the caller sees it.
                    return (Result) Util.copyObject(((AdminNewCleanse) so.servant).doesCleanseListItemExist(copiedData, listName, itemName), _orb());
                } catch (Throwable e) {
                    Throwable exception = (Throwable) Util.copyObject(e, _orb());
                    if (exception instanceof AccessException) {
                        throw (AccessException) exception;
                    }
                    if (exception instanceof DataAccessException) {
                        throw (DataAccessException) exception;
                    }
                    // Undeclared throwables are wrapped.
                    throw Util.wrapException(exception);
                } finally {
                    // Ends the local dispatch.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sends a ConnectionData, a list name, an array of Pair, a char and a double, and recognises
     * AccessException and DataAccessException. On the colocated path data and items are copied
     * together, while the String and the primitives go to the servant unchanged.
     */
    public Result insertCleanseListItems(ConnectionData data, String listName, Pair[] items, char flag, double value) throws AccessException, DataAccessException {
        // remote and undeclared checked exceptions are passed through unchanged
        try {
            String s = "insertCleanseListItems";
            if (!Util.isLocal(this)) {
                OutputStream out = null;
                InputStream in = null;
                try {
                    try {
                        // Creates the request under the name held in s.
                        out = (OutputStream) _request(s, true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable) listName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The Pair array travels as a value typed by its array class.
                        out.write_value((Serializable) items, array$Lcom$quanotro$common$util$Pair != null ? array$Lcom$quanotro$common$util$Pair : (array$Lcom$quanotro$common$util$Pair = class$("[Lcom.quanotro.common.util.Pair;")));
                        // A Java char maps to IDL wchar, so write_wchar keeps characters that do
                        // not fit in one byte intact.
                        out.write_wchar(flag);
                        // The double follows as a raw IDL double, the last argument in parameter
                        // order.
                        out.write_double(value);
                        in = (InputStream) _invoke(out);
                        // The reply is one Result value.
                        return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (ApplicationException e) {
                        in = (InputStream) e.getInputStream();
                        // The id selects between the two declared exceptions.
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }
                        // Any other id becomes UnexpectedException.
                        throw new UnexpectedException(id);
                    } catch (RemarshalException e) {
                        // Remarshal retry with all five original arguments.
                        return insertCleanseListItems(data, listName, items, flag, value);
                    }
                } catch (SystemException e) {
                    // Maps CORBA system failures.
                    throw Util.mapSystemException(e);
                } finally {
                    // Releases the reply stream.
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke(s, class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                if (so == null) {
                    // Restarts when no servant is lent.
                    return insertCleanseListItems(data, listName, items, flag, value);
                }
                try {
                    // Only data and items go into the copy array, so index 0 is data and index 1
                    // is items. listName, flag and value are handed to the servant directly.
                    Object[] arg = Util.copyObjects(new Object[]{data, items}, _orb());
                    // The servant's Result is copied before being returned.
                    return (Result) Util.copyObject(((AdminNewCleanse) so.servant).insertCleanseListItems((ConnectionData) arg[0], listName, (Pair[]) arg[1], flag, value), _orb());
                } catch (Throwable e) {
                    Throwable exception = (Throwable) Util.copyObject(e, _orb());
                    if (exception instanceof AccessException) {
                        throw (AccessException) exception;
                    }
                    if (exception instanceof DataAccessException) {
                        throw (DataAccessException) exception;
                    }
                    // Undeclared throwables are wrapped.
                    throw Util.wrapException(exception);
                } finally {
                    // Ends the local dispatch.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

  /**
   * Sends two ConnectionData objects each followed by a String, two ColumnMetaData objects and a
   * double, and recognises AccessException and DataAccessException. Unlike the recursive methods,
   * its remarshal, application and system handlers share one try with the request. The continue in
   * the remarshal handler therefore runs the finally, which releases the reply stream before the
   * next pass.
   */
  public Result performDirectImport (ConnectionData arg0, String arg1, ConnectionData arg2, String arg3, ColumnMetaData arg4, ColumnMetaData arg5, double arg6) throws AccessException, DataAccessException {
      try {
          while (true) {
	      // Chosen again on every pass of the while loop.
	      if (!Util.isLocal(this)) {
	          // Declared outside the try so the shared finally can release it.
	          InputStream $in = null;
	          try {
	              // A new request is built for each pass.
	              OutputStream $out = (OutputStream) _request ("performDirectImport", true);
	              // Seven arguments are written in parameter order: arg0, arg1, arg2, arg3, arg4,
	              // arg5, then arg6 as a raw IDL double.
	              $out.write_value ((Serializable) arg0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              $out.write_value (arg1, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
	              // The second ConnectionData is written with the same cached Class as the first.
	              $out.write_value ((Serializable) arg2, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              $out.write_value (arg3, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
	              // Both ColumnMetaData arguments use the same cached Class.
	              $out.write_value ((Serializable) arg4, (class$com$delos$cmx$server$datalayer$access$ColumnMetaData != null) ? class$com$delos$cmx$server$datalayer$access$ColumnMetaData : (class$com$delos$cmx$server$datalayer$access$ColumnMetaData = class$ ("com.torsanor.cmx.server.datalayer.access.ColumnMetaData")));
	              $out.write_value ((Serializable) arg5, (class$com$delos$cmx$server$datalayer$access$ColumnMetaData != null) ? class$com$delos$cmx$server$datalayer$access$ColumnMetaData : (class$com$delos$cmx$server$datalayer$access$ColumnMetaData = class$ ("com.torsanor.cmx.server.datalayer.access.ColumnMetaData")));
	              $out.write_double (arg6);
	              $in = (InputStream) _invoke ($out);
	              // The normal reply is read as a Result.
	              return ((Result) $in.read_value ((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$ ("com.torsanor.cmx.server.admin.Result"))));
	          } catch (ApplicationException $ex) {
	              $in = (InputStream) $ex.getInputStream ();
	              // The id selects which declared exception to unmarshal.
	              String _id = $in.read_string ();
	              // The if-else chain makes the three outcomes exclusive: AccessEx, DataAccessEx,
	              // or UnexpectedException for any other id.
	              if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
	                  throw (AccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$ ("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
	              else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
	                  throw (DataAccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$ ("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
	              else
	                  throw new UnexpectedException (_id);
	          } catch (RemarshalException $rm) {
	              // Leaves the handler, runs the finally, then starts the next pass with a new
	              // request.
	              continue;
	          } catch (SystemException $ex) {
	              // Maps CORBA system failures.
	              throw Util.mapSystemException ($ex);
	          } finally {
	              // Runs for every exit of this pass, including the continue.
	              _releaseReply ($in);
	          }
	      } else {
	          // Asks to dispatch the call to a local servant.
	          ServantObject $so = _servant_preinvoke ("performDirectImport", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$ ("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
	          // When null, the body is skipped and the while loop retries.
	          if ($so != null) {
	              try {
	                  // Only the four reference arguments that are not Strings are copied. In the
	                  // array, arg0 is index 0, arg2 index 1, arg4 index 2 and arg5 index 3, which
	                  // the casts that follow undo. Copying them as one group keeps sharing: if
	                  // arg4 and arg5 were the same ColumnMetaData, the servant would get one copy
	                  // for both.
	                  Object [] args = Util.copyObjects (new Object [] {arg0, arg2, arg4, arg5}, _orb ());
	                  arg0 = (ConnectionData) args [0];
	                  arg2 = (ConnectionData) args [1];
	                  arg4 = (ColumnMetaData) args [2];
	                  arg5 = (ColumnMetaData) args [3];
	                  // arg1, arg3 and arg6 reach the servant unchanged, next to the copied
	                  // arguments.
	                  Result result = ((AdminNewCleanse) $so.servant).performDirectImport (arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	                  // The Result is copied back for the caller.
	                  return ((Result) Util.copyObject (result, _orb ()));
	              } catch (Throwable $ex) {
	                  // The exception is copied before its type is tested.
	                  Object copy = Util.copyObject ($ex, _orb ());
	                  if (copy instanceof AccessException)
	                      throw (AccessException) copy;
	                  else if (copy instanceof DataAccessException)
	                      throw (DataAccessException) copy;
	                  else
	                      throw Util.wrapException ((Throwable) copy);
	              } finally {
	                  // Ends the local dispatch on every exit from the servant call.
	                  _servant_postinvoke ($so);
	              }
	          }
	      }
          }
      } catch (Throwable $e) {
          throw rethrow$ ($e);
      }
  }

  /**
   * Sends a ConnectionData and one String and recognises AccessException and DataAccessException.
   * It uses the same single-try loop as performDirectImport.
   */
  public Result isColumnUsedInMappings (ConnectionData arg0, String arg1) throws AccessException, DataAccessException {
      try {
          while (true) {
	      if (!Util.isLocal(this)) {
	          InputStream $in = null;
	          try {
	              // A new request on each pass.
	              OutputStream $out = (OutputStream) _request ("isColumnUsedInMappings", true);
	              $out.write_value ((Serializable) arg0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              // The String argument follows the ConnectionData.
	              $out.write_value (arg1, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
	              $in = (InputStream) _invoke ($out);
	              // The reply is one Result.
	              return ((Result) $in.read_value ((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$ ("com.torsanor.cmx.server.admin.Result"))));
	          } catch (ApplicationException $ex) {
	              $in = (InputStream) $ex.getInputStream ();
	              // The id selects the exception to read.
	              String _id = $in.read_string ();
	              if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
	                  throw (AccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$ ("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
	              else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
	                  throw (DataAccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$ ("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
	              else
	                  throw new UnexpectedException (_id);
	          } catch (RemarshalException $rm) {
	              // The shared finally releases the stream before the next pass.
	              continue;
	          } catch (SystemException $ex) {
	              // Maps CORBA system failures.
	              throw Util.mapSystemException ($ex);
	          } finally {
	              // Releases this pass's reply stream.
	              _releaseReply ($in);
	          }
	      } else {
	          ServantObject $so = _servant_preinvoke ("isColumnUsedInMappings", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$ ("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
	          // A null servant falls through to the next pass.
	          if ($so != null) {
	              try {
	                  // Only the ConnectionData needs copying; arg1 is a String.
	                  ConnectionData copy_arg0 = (ConnectionData) Util.copyObject (arg0, _orb ());
	                  arg0 = copy_arg0;
	                  Result result = ((AdminNewCleanse) $so.servant).isColumnUsedInMappings (arg0, arg1);
	                  // The Result is copied back.
	                  return ((Result) Util.copyObject (result, _orb ()));
	              } catch (Throwable $ex) {
	                  // The exception is copied before the type tests.
	                  Object copy = Util.copyObject ($ex, _orb ());
	                  if (copy instanceof AccessException)
	                      throw (AccessException) copy;
	                  else if (copy instanceof DataAccessException)
	                      throw (DataAccessException) copy;
	                  else
	                      throw Util.wrapException ((Throwable) copy);
	              } finally {
	                  // Ends the local dispatch.
	                  _servant_postinvoke ($so);
	              }
	          }
	      }
          }
      } catch (Throwable $e) {
          throw rethrow$ ($e);
      }
  }

  /**
   * Sends a ConnectionData and a FunctionLibrary, and recognises AccessException and
   * DataAccessException, in the same loop shape as performDirectImport.
   */
  public Result refreshLibrary (ConnectionData arg0, FunctionLibrary arg1) throws AccessException, DataAccessException {
      try {
          while (true) {
	      if (!Util.isLocal(this)) {
	          InputStream $in = null;
	          try {
	              // A new request is built each pass under the plain operation name.
	              OutputStream $out = (OutputStream) _request ("refreshLibrary", true);
	              $out.write_value ((Serializable) arg0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              // The FunctionLibrary is written after the ConnectionData.
	              $out.write_value ((Serializable) arg1, (class$com$quanotro$mrm$cleanse$beans$FunctionLibrary != null) ? class$com$quanotro$mrm$cleanse$beans$FunctionLibrary : (class$com$quanotro$mrm$cleanse$beans$FunctionLibrary = class$ ("com.quanotro.mrm.cleanse.beans.FunctionLibrary")));
	              $in = (InputStream) _invoke ($out);
	              // The reply is one Result.
	              return ((Result) $in.read_value ((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$ ("com.torsanor.cmx.server.admin.Result"))));
	          } catch (ApplicationException $ex) {
	              $in = (InputStream) $ex.getInputStream ();
	              // The id selects the exception to read.
	              String _id = $in.read_string ();
	              if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
	                  throw (AccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$ ("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
	              else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
	                  throw (DataAccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$ ("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
	              else
	                  throw new UnexpectedException (_id);
	          } catch (RemarshalException $rm) {
	              // The finally runs, then the loop sends a new request.
	              continue;
	          } catch (SystemException $ex) {
	              // Maps CORBA system failures.
	              throw Util.mapSystemException ($ex);
	          } finally {
	              // Releases the reply stream of this pass.
	              _releaseReply ($in);
	          }
	      } else {
	          ServantObject $so = _servant_preinvoke ("refreshLibrary", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$ ("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
	          // A null servant makes the loop retry.
	          if ($so != null) {
	              try {
	                  // Both arguments are copied as one group, with index 0 the ConnectionData
	                  // and index 1 the FunctionLibrary.
	                  Object [] args = Util.copyObjects (new Object [] {arg0, arg1}, _orb ());
	                  arg0 = (ConnectionData) args [0];
	                  arg1 = (FunctionLibrary) args [1];
	                  // The servant works on the copies only.
	                  Result result = ((AdminNewCleanse) $so.servant).refreshLibrary (arg0, arg1);
	                  return ((Result) Util.copyObject (result, _orb ()));
	              } catch (Throwable $ex) {
	                  // The exception is copied before the type tests.
	                  Object copy = Util.copyObject ($ex, _orb ());
	                  if (copy instanceof AccessException)
	                      throw (AccessException) copy;
	                  else if (copy instanceof DataAccessException)
	                      throw (DataAccessException) copy;
	                  else
	                      throw Util.wrapException ((Throwable) copy);
	              } finally {
	                  // Ends the local dispatch.
	                  _servant_postinvoke ($so);
	              }
	          }
	      }
          }
      } catch (Throwable $e) {
          throw rethrow$ ($e);
      }
  }

  /**
   * Returns a List instead of a Result and declares only DataAccessException, so any other
   * user-exception id from the server becomes UnexpectedException. The remote branch has no else;
   * it always returns, throws or continues, so the servant code after it runs only on the local
   * path.
   */
  public List getCustomCleanseFunctions(ConnectionData dbConData)
    throws DataAccessException
  {
    try {
      // Retried on remarshal, or when no local servant is available.
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // A new request on each pass.
              OutputStream out = (OutputStream)_request("getCustomCleanseFunctions", true);
              out.write_value((Serializable)dbConData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              in = (InputStream)_invoke(out);
              // The List return is read with read_abstract_interface because an interface type may
              // arrive as either a value or an object reference. The cast then requires that the
              // object implements List.
              return (List)in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
            }
            catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              String _id = in.read_string();
              // DataAccessEx is the only id turned into a declared exception.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
              }
              throw new UnexpectedException(_id);
            } catch (RemarshalException _ex) {
              // The finally releases the stream, then the loop sends a new request.
              continue;
            }
          } catch (SystemException ex) {
            // Maps CORBA system failures.
            throw Util.mapSystemException(ex);
          }
          finally {
            // Releases the reply stream of this pass.
            _releaseReply(in);
          }
        }
        // Reached only when the stub is local, because the remote branch never falls through.
        ServantObject _so = _servant_preinvoke("getCustomCleanseFunctions", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          // With no servant lent, the loop retries from the isLocal check.
          continue;
        }
        try
        {
          // The ConnectionData is copied before the servant sees it.
          ConnectionData dbConData_copy = (ConnectionData)Util.copyObject(dbConData, _orb());
          // Copying the returned List gives the caller its own list, so later changes the servant
          // makes to its list are not seen here.
          return (List)Util.copyObject(((AdminNewCleanse)_so.servant).getCustomCleanseFunctions(dbConData_copy), _orb());
        }
        catch (Throwable ex)
        {
          // The exception is copied before its type is tested.
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if ((exCopy instanceof DataAccessException)) {
            throw ((DataAccessException)exCopy);
          }
          // Anything but DataAccessException is wrapped.
          throw Util.wrapException(exCopy);
        }
        finally
        {
          // Ends the local dispatch.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Sends a ConnectionData and a ReposCleanseMatchServer and returns a List. It recognises
   * ReposException and CleanseException, and otherwise follows getCustomCleanseFunctions.
   */
  public List getVersionInfo(ConnectionData dbConData, ReposCleanseMatchServer cmServer) throws ReposException, CleanseException
  {
    try {
      // Retried on remarshal, or when no local servant is available.
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // A new request on each pass.
              OutputStream out = (OutputStream)_request("getVersionInfo", true);
              out.write_value((Serializable)dbConData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The ReposCleanseMatchServer is written as the second value.
              out.write_value((Serializable)cmServer, class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer != null ? class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer : (class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer = class$("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
              in = (InputStream)_invoke(out);
              // The List is read as an abstract interface.
              return (List)in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
            }
            catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              // The id selects between the two declared exceptions.
              String _id = in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              }
              if (_id.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                throw ((CleanseException)in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException"))));
              }
              // Any other id becomes UnexpectedException.
              throw new UnexpectedException(_id);
            } catch (RemarshalException _ex) {
              // Releases the stream via the finally, then retries.
              continue;
            }
          } catch (SystemException ex) {
            // Maps CORBA system failures.
            throw Util.mapSystemException(ex);
          }
          finally {
            // Releases the reply stream.
            _releaseReply(in);
          }
        }
        // Reached only on the local path.
        ServantObject _so = _servant_preinvoke("getVersionInfo", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          // No servant lent, so the loop retries.
          continue;
        }
        try
        {
          // Both arguments are copied as one group: index 0 is the ConnectionData, index 1 the
          // ReposCleanseMatchServer.
          Object[] _args = Util.copyObjects(new Object[] { dbConData, cmServer }, _orb());
          ConnectionData dbConData_copy = (ConnectionData)_args[0];
          ReposCleanseMatchServer cmServer_copy = (ReposCleanseMatchServer)_args[1];
          // The servant's List is copied back for the caller.
          return (List)Util.copyObject(((AdminNewCleanse)_so.servant).getVersionInfo(dbConData_copy, cmServer_copy), _orb());
        }
        catch (Throwable ex)
        {
          // The exception is copied before the type tests.
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if ((exCopy instanceof ReposException)) {
            throw ((ReposException)exCopy);
          }
          if ((exCopy instanceof CleanseException)) {
            throw ((CleanseException)exCopy);
          }
          // Undeclared throwables are wrapped.
          throw Util.wrapException(exCopy);
        }
        finally
        {
          // Ends the local dispatch.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same arguments, result type and exception set as getVersionInfo; only the operation name sent
   * and dispatched differs.
   */
  public List getCleanseServerProperties(ConnectionData dbConData, ReposCleanseMatchServer cmServer) throws ReposException, CleanseException
  {
    try {
      // Retried on remarshal, or when no local servant is available.
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // The operation name getCleanseServerProperties distinguishes this request from
              // getVersionInfo.
              OutputStream out = (OutputStream)_request("getCleanseServerProperties", true);
              out.write_value((Serializable)dbConData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)cmServer, class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer != null ? class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer : (class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer = class$("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
              in = (InputStream)_invoke(out);
              // The List arrives as an abstract interface.
              return (List)in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
            }
            catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              // The id selects between ReposEx and CleanseEx.
              String _id = in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              }
              if (_id.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                throw ((CleanseException)in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException"))));
              }
              // Any other id becomes UnexpectedException.
              throw new UnexpectedException(_id);
            } catch (RemarshalException _ex) {
              // The finally runs, then the loop sends a new request.
              continue;
            }
          } catch (SystemException ex) {
            // Maps CORBA system failures.
            throw Util.mapSystemException(ex);
          }
          finally {
            // Releases the reply stream.
            _releaseReply(in);
          }
        }
        // Reached only when local.
        ServantObject _so = _servant_preinvoke("getCleanseServerProperties", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          // A null servant makes the loop retry.
          continue;
        }
        try
        {
          // The two arguments are copied as a group, with their indexes fixed by the array
          // literal.
          Object[] _args = Util.copyObjects(new Object[] { dbConData, cmServer }, _orb());
          ConnectionData dbConData_copy = (ConnectionData)_args[0];
          ReposCleanseMatchServer cmServer_copy = (ReposCleanseMatchServer)_args[1];
          // The returned List is copied before the caller gets it.
          return (List)Util.copyObject(((AdminNewCleanse)_so.servant).getCleanseServerProperties(dbConData_copy, cmServer_copy), _orb());
        }
        catch (Throwable ex)
        {
          // The exception is copied before its type is tested.
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if ((exCopy instanceof ReposException)) {
            throw ((ReposException)exCopy);
          }
          if ((exCopy instanceof CleanseException)) {
            throw ((CleanseException)exCopy);
          }
          // Undeclared throwables are wrapped.
          throw Util.wrapException(exCopy);
        }
        finally
        {
          // Ends the local dispatch.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

    /**
     * Void operation that sends a ConnectionData, a ReposLandingTable and a String, and recognises
     * ReposException and AccessException. Success is signalled only by a reply arriving without an
     * exception, so nothing is read from the normal reply.
     */
    public void testCondition(ConnectionData connectiondata, ReposLandingTable table, String s) throws ReposException, AccessException {
        try {
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            // A new request is built on each pass.
                            OutputStream _out = (OutputStream) _request("testCondition", true);
                            _out.write_value((Serializable) connectiondata,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));

                            // The landing table is written after the ConnectionData and before the
                            // String, in parameter order.
                            _out.write_value((Serializable) table,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable != null
                                    ? class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable
                                    : (class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable")));

                            // The String argument s is written last.
                            _out.write_value((Serializable) s,
                                    class$java$lang$String != null
                                    ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));

                            // The reply stream _invoke returns is not kept because there is no
                            // return value to read. _in stays null on success and is only set when
                            // an exception reply arrives.
                            _invoke(_out);
                            // Returning here still passes through the finally.
                            return;
                        } catch (ApplicationException applicationexception) {
                            _in = (InputStream) applicationexception.getInputStream();
                            // The id selects the exception to unmarshal.
                            String s1 = _in.read_string();
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                        : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // The first if throws when it matches, so the else attached to this
                            // second if still covers every id that is neither ReposEx nor
                            // AccessEx.
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                        : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(s1);
                        }
                    } catch (RemarshalException remarshalexception) {
                        // the ORB asks for the request to be sent again
                        continue;
                    } catch (SystemException systemexception) {
                        // Maps CORBA system failures.
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        // Runs after the return, a throw, or the continue of a remarshal.
                        _releaseReply(_in);
                    }
                } else {
                    ServantObject servantobject = _servant_preinvoke("testCondition",
                            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null
                            ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                            : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // A null servant makes the loop retry.
                    if(servantobject == null)
                        continue;
                    try {
                        // s is left out of the copy array because a String cannot be changed. Only
                        // connectiondata and table are copied, at indexes 0 and 1.
                        Object aobj[] = Util.copyObjects(new Object[] {
                            connectiondata, table
                        }, _orb());
                        ConnectionData connectiondata1 = (ConnectionData) aobj[0];
                        ReposLandingTable table1 = (ReposLandingTable) aobj[1];
                        ((AdminNewCleanse) servantobject.servant).testCondition(connectiondata1, table1, s);
                        // Nothing to copy back for a void call, so the method just returns.
                        return;
                    } catch (Throwable throwable) {
                        // The exception is copied before the type tests.
                        Object throwable1 = Util.copyObject(throwable, _orb());
                        if(throwable1 instanceof ReposException)
                            throw (ReposException) throwable1;
                        if(throwable1 instanceof AccessException)
                            throw (AccessException) throwable1;
                        else
                            throw Util.wrapException((Throwable) throwable1);
                    } finally {
                        // Ends the local dispatch.
                        _servant_postinvoke(servantobject);
                    }
                }
            }
        }
        catch(Throwable t){
            throw rethrow$(t);
        }
    }

    /**
     * Returns an int taken straight from the reply. Besides the two repository exceptions it
     * recognises SQLException, which arrives under the SQLEx id form.
     */
    public int getParamNameSize(ConnectionData connectiondata) 
    throws AccessException, DataAccessException, SQLException {
    	try {
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            // A new request on each pass.
                            OutputStream _out = (OutputStream) _request("getParamNameSize", true);

                            _out.write_value((Serializable) connectiondata,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));

                            // Unlike testCondition, the reply stream is kept because the result
                            // must be read from it.
                            _in = (InputStream) _invoke(_out);
                            // The int comes back as an IDL long and is returned directly, with no
                            // value header and nothing to copy.
                            return _in.read_long();
                        } catch (ApplicationException applicationexception) {
                            _in = (InputStream) applicationexception.getInputStream();
                            // The id selects among three declared exceptions.
                            String s1 = _in.read_string();
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                        : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) _in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                        ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                        : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            // SQLException is a standard library type, and its id is formed from
                            // java.sql.SQLException. The final else covers ids matching none of
                            // the three.
                            if(s1.equals("IDL:java/sql/SQLEx:1.0"))
                                throw (SQLException) _in.read_value(class$java$sql$SQLException != null
                                        ? class$java$sql$SQLException
                                        : (class$java$sql$SQLException = class$("java.sql.SQLException")));
                            else
                                throw new UnexpectedException(s1);
                        }
                    } catch (RemarshalException remarshalexception) {
                        // the ORB asks for the request to be sent again
                        continue;
                    } catch (SystemException systemexception) {
                        // Maps CORBA system failures.
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        // Releases the reply stream.
                        _releaseReply(_in);
                    }
                } 
                
                else {
                    ServantObject servantobject = _servant_preinvoke("getParamNameSize",
                            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null
                            ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                            : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // A null servant makes the loop retry.
                    if(servantobject == null)
                        continue;
                    try {
                        // The ConnectionData is copied before the servant sees it.
                        ConnectionData connectiondata1 = (ConnectionData) Util.copyObject(connectiondata, _orb());
                        // A primitive int needs no copy, so the servant's value is returned as is.
                        return ((AdminNewCleanse) servantobject.servant).getParamNameSize(connectiondata1);
                    } catch (Throwable throwable) {
                        // The exception is copied before its type is tested.
                        Object throwable1 = Util.copyObject(throwable, _orb());
                        if(throwable1 instanceof AccessException)
                            throw (AccessException) throwable1;
                        if(throwable1 instanceof DataAccessException)
                            throw (DataAccessException) throwable1;
                        if(throwable1 instanceof SQLException)
                            throw (SQLException) throwable1;
                        else
                            throw Util.wrapException((Throwable) throwable1);
                    } finally {
                        // Ends the local dispatch.
                        _servant_postinvoke(servantobject);
                    }
                }
            }
        } 
    	catch(Throwable t){
    		throw rethrow$(t);
    	}
    }

    /**
     * Same request shape, result type and exception set as getParamNameSize; only the operation
     * name differs.
     */
    public int getParamDescSize(ConnectionData connectiondata) 
    throws AccessException, DataAccessException, SQLException {
        try {
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            // The operation name getParamDescSize is what separates this request
                            // from getParamNameSize.
                            OutputStream _out = (OutputStream) _request("getParamDescSize", true);
                            _out.write_value((Serializable) connectiondata,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _in = (InputStream) _invoke(_out);
                            // The int result is read directly as an IDL long.
                            return _in.read_long();
                        } catch (ApplicationException applicationexception) {
                            _in = (InputStream) applicationexception.getInputStream();
                            // The id selects among AccessEx, DataAccessEx and SQLEx.
                            String s1 = _in.read_string();
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                        : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) _in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                        ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                        : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(s1.equals("IDL:java/sql/SQLEx:1.0"))
                                throw (SQLException) _in.read_value(class$java$sql$SQLException != null
                                        ? class$java$sql$SQLException
                                        : (class$java$sql$SQLException = class$("java.sql.SQLException")));
                            else
                                throw new UnexpectedException(s1);
                        }
                    } catch (RemarshalException remarshalexception) {
                        // the ORB asks for the request to be sent again
                        continue;
                    } catch (SystemException systemexception) {
                        // Maps CORBA system failures.
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        // Releases the reply stream.
                        _releaseReply(_in);
                    }
                } 
                else {
                    ServantObject servantobject = _servant_preinvoke("getParamDescSize",
                            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null
                            ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                            : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // A null servant makes the loop retry.
                    if(servantobject == null)
                        continue;
                    try {
                        // Only the ConnectionData is copied.
                        ConnectionData connectiondata1 = (ConnectionData) Util.copyObject(connectiondata, _orb());
                        // The int returns directly with no copy.
                        return ((AdminNewCleanse) servantobject.servant).getParamDescSize(connectiondata1);
                    } catch (Throwable throwable) {
                        // The exception is copied before the type tests.
                        Object throwable1 = Util.copyObject(throwable, _orb());
                        if(throwable1 instanceof AccessException)
                            throw (AccessException) throwable1;
                        if(throwable1 instanceof DataAccessException)
                            throw (DataAccessException) throwable1;
                        if(throwable1 instanceof SQLException)
                            throw (SQLException) throwable1;
                        else
                            throw Util.wrapException((Throwable) throwable1);
                    } finally {
                        // Ends the local dispatch.
                        _servant_postinvoke(servantobject);
                    }
                }
            }
        } 
    	catch(Throwable t){
    		throw rethrow$(t);
    	}
    }

  /**
   * Same request and error handling as getParamNameSize, but the Class objects come from class
   * literals such as ConnectionData.class instead of the cached static fields. Both forms name the
   * same Class, so the bytes sent are the same either way.
   */
  public int getMatchStringSize(ConnectionData data)
      throws AccessException, DataAccessException, SQLException
  {
    // remote failures are passed on unchecked, as the signature does not declare them
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // A new request on each pass.
              OutputStream out = (OutputStream)_request("getMatchStringSize", true);
              // The class literal names the same Class the cached field would hold.
              out.write_value((Serializable)data, ConnectionData.class);
              in = (InputStream)_invoke(out);
              // The int result is read as an IDL long.
              return in.read_long();
            } catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              // The id selects among three declared exceptions, each read through its class
              // literal.
              String id = in.read_string();
              if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in.read_value(AccessException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(DataAccessException.class));
              }if (id.equals("IDL:java/sql/SQLEx:1.0")) {
                throw ((SQLException)in.read_value(SQLException.class));
              }
              // Any other id becomes UnexpectedException.
              throw new UnexpectedException(id);
            }
            catch (RemarshalException ex)
            {
              // Retries after the finally releases the stream.
              continue;
            }
          }
          catch (SystemException ex) {
            // Maps CORBA system failures.
            throw Util.mapSystemException(ex);
          } finally {
            // Releases the reply stream.
            _releaseReply(in);
          }
        }
        // The expected servant type comes from the AdminNewCleanse class literal. The remote
        // branch never falls through, so this runs only when the stub is local.
        ServantObject servant = _servant_preinvoke("getMatchStringSize", AdminNewCleanse.class);
        if (servant == null) {
          // A null servant makes the loop retry.
          continue;
        }
        try
        {
          // The ConnectionData is copied before the servant call.
          ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
          // The int result needs no copy.
          return ((AdminNewCleanse)servant.servant).getMatchStringSize(dataCopy);
        } catch (Throwable ex) {
          // The exception is copied before its type is tested.
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof AccessException))
            throw ((AccessException)copy);
          if ((copy instanceof DataAccessException))
            throw ((DataAccessException)copy);
          if ((copy instanceof SQLException))
            throw ((SQLException)copy);
          // Undeclared throwables are wrapped.
          throw Util.wrapException(copy);
        } finally {
          // Ends the local dispatch.
          _servant_postinvoke(servant);
        }
      }
    } catch (Throwable thrown) {
      // rethrow$ rethrows the original throwable unchanged, so checked RemoteExceptions and
      // UnexpectedException reach the caller even though the interface does not declare them.
      throw rethrow$(thrown);
    }
  }

  /**
   * Same as getMatchStringSize except for the operation name, including its use of class literals
   * in place of the cached fields.
   */
  public int getOutputStringSize(ConnectionData data) throws AccessException, DataAccessException, SQLException
  {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // The operation name getOutputStringSize is what separates this request from
              // getMatchStringSize.
              OutputStream out = (OutputStream)_request("getOutputStringSize", true);
              out.write_value((Serializable)data, ConnectionData.class);
              in = (InputStream)_invoke(out);
              // The int result is read as an IDL long.
              return in.read_long();
            } catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              // The id selects among three declared exceptions.
              String id = in.read_string();
              if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in.read_value(AccessException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(DataAccessException.class));
              }if (id.equals("IDL:java/sql/SQLEx:1.0")) {
                throw ((SQLException)in.read_value(SQLException.class));
              }
              // Any other id becomes UnexpectedException.
              throw new UnexpectedException(id);
            }
            catch (RemarshalException ex)
            {
              // Retries after the finally releases the stream.
              continue;
            }
          }
          catch (SystemException ex) {
            // Maps CORBA system failures.
            throw Util.mapSystemException(ex);
          } finally {
            // Releases the reply stream.
            _releaseReply(in);
          }
        }
        // Reached only when local.
        ServantObject servant = _servant_preinvoke("getOutputStringSize", AdminNewCleanse.class);
        if (servant == null) {
          // A null servant makes the loop retry.
          continue;
        }
        try
        {
          // The ConnectionData is copied before the servant call.
          ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
          // The int is returned without copying.
          return ((AdminNewCleanse)servant.servant).getOutputStringSize(dataCopy);
        } catch (Throwable ex) {
          // The exception is copied before the type tests.
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof AccessException))
            throw ((AccessException)copy);
          if ((copy instanceof DataAccessException))
            throw ((DataAccessException)copy);
          if ((copy instanceof SQLException))
            throw ((SQLException)copy);
          // Undeclared throwables are wrapped.
          throw Util.wrapException(copy);
        } finally {
          // Ends the local dispatch.
          _servant_postinvoke(servant);
        }
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Three-argument overload of saveMapping that adds a Function. Its mangled operation name ends
   * with the Function type, which keeps it apart from the two-argument overload, and it recognises
   * the same three exceptions.
   */
  public Result saveMapping(ConnectionData data, Mapping mapping, Function function)
    throws ReposException, DataAccessException, AccessException
  {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // Built by the same rule as the two-argument name, with one more segment for the
              // third parameter: __com_quanotro_mrm_cleanse_beans_Function is appended after the
              // Mapping segment. The server dispatches on exactly this string.
              OutputStream out = (OutputStream)_request("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping__com_quanotro_mrm_cleanse_beans_Function", true);
              // The three values are written in parameter order: ConnectionData, Mapping,
              // Function.
              out.write_value((Serializable)data, ConnectionData.class);
              out.write_value((Serializable)mapping, Mapping.class);
              out.write_value((Serializable)function, Function.class);
              in = (InputStream)_invoke(out);
              // The Result is read through its class literal.
              return (Result)in.read_value(Result.class);
            } catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              // The id selects among ReposEx, DataAccessEx and AccessEx.
              String id = in.read_string();
              if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in.read_value(ReposException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(DataAccessException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in.read_value(AccessException.class));
              }
              // Any other id becomes UnexpectedException.
              throw new UnexpectedException(id);
            }
            catch (RemarshalException ex)
            {
              // Retries after the finally releases the stream.
              continue;
            }
          }
          catch (SystemException ex) {
            // Maps CORBA system failures.
            throw Util.mapSystemException(ex);
          } finally {
            // Releases the reply stream.
            _releaseReply(in);
          }
        }
        // The local path uses the same mangled name, so the ORB selects this overload and not the
        // two-argument one.
        ServantObject servant = _servant_preinvoke("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping__com_quanotro_mrm_cleanse_beans_Function", AdminNewCleanse.class);
        if (servant == null) {
          // A null servant makes the loop retry.
          continue;
        }
        try
        {
          // All three arguments are copied as one group, so sharing among them is kept in the
          // copies.
          Object[] copies = Util.copyObjects(new Object[] { data, mapping, function }, _orb());
          // Index 0 is the ConnectionData, 1 the Mapping and 2 the Function, matching the array
          // literal.
          ConnectionData dataCopy = (ConnectionData)copies[0];
          Mapping mappingCopy = (Mapping)copies[1];
          Function functionCopy = (Function)copies[2];
          // The servant's Result is copied back before the caller sees it.
          return (Result)Util.copyObject(
            ((AdminNewCleanse)servant.servant).saveMapping(dataCopy, mappingCopy, functionCopy), 
            _orb());
        } catch (Throwable ex) {
          // The exception is copied before its type is tested.
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof ReposException))
            throw ((ReposException)copy);
          if ((copy instanceof DataAccessException))
            throw ((DataAccessException)copy);
          if ((copy instanceof AccessException))
            throw ((AccessException)copy);
          // Undeclared throwables are wrapped.
          throw Util.wrapException(copy);
        } finally {
          // Ends the local dispatch.
          _servant_postinvoke(servant);
        }
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // rethrows any throwable without the compiler's checked-exception check
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
  {
    // At each throw rethrow$(x) call site, T is inferred as RuntimeException, so the caller needs
    // no throws clause. The cast to T is erased and checks nothing at run time, so x leaves with
    // its real type, checked or not. The RuntimeException return type is never produced; it only
    // lets callers write throw in front of the call.
    throw (T) thrown;
  }

  // looks up a class by name for the cached Class fields; a missing class becomes NoClassDefFoundError
  static Class class$(String className)
  {
    try {
      // Class.forName resolves the name through the loader that defined this stub class, so each
      // named type must be visible from it. Array descriptors such as "[B" resolve the same way.
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // A missing class becomes NoClassDefFoundError carrying the same message. Being an Error, it
      // reaches callers through the operation's outer catch and rethrow$ unchanged.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
