package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;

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
 * Client proxy for AdminNewCleanse over RMI-IIOP. Each call either marshals its arguments to a
 * remote object or, when the object is in the same process, calls the servant directly on copied
 * arguments.
 */
public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote {

  /**
   * Repository id that names the one remote interface this proxy stands for. The ORB matches it
   * against the target object.
   */
  private static final String _type_ids[] = new String[] {
      "RMI:com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse:0000000000000000" };
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;

  static Class class$com$delos$cmx$server$admin$Result;

  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;

  static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;

  static Class class$com$quanotro$mrm$cleanse$beans$FunctionLibrary;

  /**
   * The Class fields below start as null. Each one is looked up by name the first time a call
   * needs it and reused after that.
   */
  static Class array$B;

  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

  static Class class$com$quanotro$mrm$cleanse$beans$Function;

  static Class class$com$quanotro$mrm$cleanse$beans$Mapping;

  static Class class$java$lang$String;

  static Class class$com$quanotro$mrm$cleanse$api$CleanseException;

  static Class class$java$util$Properties;

  static Class class$com$delos$cmx$server$admin$QueryResult;

  static Class array$Lcom$quanotro$common$util$Pair;

  static Class class$com$delos$cmx$server$datalayer$access$ColumnMetaData;

  static Class class$java$util$List;

  static Class class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer;

  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable;

  static Class class$java$sql$SQLException;

  /**
   * Returns the shared array itself, so callers must not modify it.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Throws ReposException or AccessException when the server raises them. Any other application
   * exception arrives as UnexpectedException, and ORB system exceptions are mapped to
   * RemoteException types.
   */
  public Result getCleanseLibraries(ConnectionData connectionData)
      throws ReposException, AccessException {
    try {
      // Remote path: write the arguments, send them, and read back a Result. Local path: hand off
      // to the servant in the same process.
      if (!Util.isLocal(this)) {
        InputStream in = null;
        try {
          try {
            OutputStream _out = (OutputStream) _request(
                "getCleanseLibraries", true);
            // Arguments are written in the order the receiving side reads them. Reordering the
            // writes breaks the call.
            _out.write_value((Serializable) connectionData,
                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            in = (InputStream) _invoke(_out);
            Result __result;
            __result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
                : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            return __result;
          } catch (ApplicationException _ex) {
            in = (InputStream) _ex.getInputStream();
            // An application exception reply begins with the exception's repository id, followed
            // by the exception value. The id decides which type is read next.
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
            // An id not declared for this method cannot be rethrown as a checked exception, so it
            // is reported with its id as the message.
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            // The ORB asks for the request to be sent again, for example after a location forward.
            // The retry is recursive and has no limit.
            return getCleanseLibraries(connectionData);
          }
        } catch (SystemException _ex) {
          throw Util.mapSystemException(_ex);
        } finally {
          // Runs on every path, including when no reply was read and in is still null.
          _releaseReply(in);
        }
      } else {
        ServantObject _so = _servant_preinvoke("getCleanseLibraries",
            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        // A null result means the servant cannot be called in-process right now. The call starts
        // over and re-runs the isLocal check.
        if (_so == null) {
          return getCleanseLibraries(connectionData);
        }
        try {
          ConnectionData __in;
          // Copying gives the local call the same pass-by-value behaviour as a remote one. Without
          // it, the servant could change the caller's object.
          __in = (ConnectionData) Util.copyObject(connectionData, _orb());
          AdminNewCleanse _servant = (AdminNewCleanse) _so.servant;
          Result __result = _servant.getCleanseLibraries(__in);
          // The result is copied too, so the caller and the servant never share it.
          return (Result) Util.copyObject(__result, _orb());
        } catch (Throwable _ex) {
          // Thrown objects are copied like return values before they reach the caller.
          Object _ex_copy = Util.copyObject(_ex, _orb());
          if (_ex_copy instanceof ReposException) {
            throw (ReposException) _ex_copy;
          }
          if (_ex_copy instanceof AccessException) {
            throw (AccessException) _ex_copy;
          }
          // Anything not declared by the interface is wrapped for the caller instead of being
          // thrown as is.
          throw Util.wrapException((Throwable) _ex_copy);
        } finally {
          // Must pair with _servant_preinvoke on every path once a ServantObject was obtained.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      // Passes on exceptions the interface does not declare without wrapping them
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same flow as getCleanseLibraries. It adds DataAccessException to the declared exceptions and
   * sends three object arguments plus a boolean.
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
            _out.write_value((Serializable) connectionData,
                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _out.write_value((Serializable) fl,
                class$com$quanotro$mrm$cleanse$beans$FunctionLibrary != null ? class$com$quanotro$mrm$cleanse$beans$FunctionLibrary
                    : (class$com$quanotro$mrm$cleanse$beans$FunctionLibrary = class$("com.quanotro.mrm.cleanse.beans.FunctionLibrary")));
            // The byte array is written as a value typed as byte[], so a null array is sent as
            // null rather than as an empty array.
            _out.write_value((Serializable) runtimeCode,
                array$B != null ? array$B
                    : (array$B = class$("[B")));
            // The boolean is a primitive and goes last, after the three values. The order must
            // stay the same.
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
            // Declared exceptions are tested in a fixed order. Each id matches exactly one type.
            if (_id
                .equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
              throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
                  : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
            }
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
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
          return saveCleanseLibrary(connectionData, fl, runtimeCode, overlay);
        }
        try {
          // overlay is a primitive and needs no copying, so only the three object arguments go
          // into the array.
          Object[] _args = new Object[3];
          _args[0] = connectionData;
          _args[1] = fl;
          _args[2] = runtimeCode;
          // Copying all three objects in one call keeps any sharing between them. If two arguments
          // refer to the same object, their copies do too.
          _args = Util.copyObjects(_args, _orb());
          ConnectionData __in;
          __in = (ConnectionData) _args[0];
          FunctionLibrary __fl;
          __fl = (FunctionLibrary) _args[1];
          byte[] __runtimeCode = (byte[]) _args[2];
          AdminNewCleanse _servant = (AdminNewCleanse) _so.servant;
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
}
