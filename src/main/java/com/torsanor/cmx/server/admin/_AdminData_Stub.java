package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.util.database.sql.SelectStatementBuilder;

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
 * Client-side RMI-IIOP stub for AdminData: each method either marshals the call to a remote
 * servant or, when the servant is in this process, calls it directly on copied arguments.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote {

  /**
   * Repository id this stub reports through _ids(); the ORB matches it against the target object's
   * type.
   */
  private static final String[] _type_ids = {
      "RMI:com.torsanor.cmx.server.admin.AdminData:0000000000000000"
  };
  /**
   * Class objects are looked up lazily on first use and cached in these fields; they serve as the
   * expected types for value marshalling.
   */
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$util$database$sql$SelectStatementBuilder;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  static Class class$com$delos$cmx$server$admin$AdminData;
  static Class class$com$delos$cmx$server$datalayer$Paging;
  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
  static Class class$com$delos$cmx$server$admin$QueryResult;
  static Class class$com$delos$cmx$server$datalayer$repository$query$ReposQuery;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable;
  static Class class$java$lang$String;
  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
  static Class array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn;
  static Class array$Lcom$delos$cmx$server$admin$QueryResult;
  static Class class$com$delos$util$database$sql$ComparisonOperator;
  static Class class$com$delos$cmx$server$datalayer$access$ObjectDataObject;
  static Class class$com$delos$cmx$server$admin$BvtResult;
  static Class class$java$util$List;
  static Class array$Ljava$lang$String;
  static Class class$java$lang$Exception;
  static Class class$com$quanotro$common$SipException;
  static Class class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint;
  static Class class$com$delos$cmx$server$datalayer$KeyType;
  static Class class$com$quanotro$sif$message$HubStateIndicator;
  static Class class$com$delos$util$database$ConstraintType;

  /**
   * Returns the repository ids this stub supports, as the javax.rmi.CORBA.Stub contract requires.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Two-argument query; the remote operation name is the method name with its parameter types
   * mangled in, so it differs from the overloads below.
   */
  public Result getData(ConnectionData data, SelectStatementBuilder builder) throws AccessException, DataAccessException {
    try {
      while (true) {
        // The locality check runs again on every pass of the loop, so a retry can switch between
        // the remote and the local path.
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            // The operation name must match the server tie exactly; renaming a parameter type
            // changes it and breaks calls. The second argument asks for a reply, so this is not a
            // one-way call.
            OutputStream _request_out = (OutputStream)_request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder", true);
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder : (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
            in = (InputStream)_invoke(_request_out);
            // Arguments are written and the result is read with the same declared types and in the
            // same order as the tie uses; changing either order corrupts the stream.
            Result _result = (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            return _result;
          } catch (ApplicationException _ex) {
            in = (InputStream)_ex.getInputStream();
            // A user exception reply starts with its IDL repository id, which decides which
            // exception type is read next.
            String _id = in.read_string();
            // Only the two declared checked exceptions are unmarshalled; their ids must match
            // those the server writes.
            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
            // Any other id is not a declared exception of this method, so it is reported as
            // UnexpectedException carrying that id.
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            // RemarshalException means the ORB wants the request sent again, for example after a
            // location forward, so the whole call is retried.
            continue;
          } catch (SystemException ex) {
            // CORBA system exceptions become the matching java.rmi RemoteException subtypes.
            throw Util.mapSystemException(ex);
          } finally {
            // Releases the reply stream on every exit. It also runs when in is still null because
            // the request failed before a reply arrived.
            _releaseReply(in);
          }
        }
        // Local path: asks the ORB for the servant in this process, typed by the AdminData
        // interface.
        ServantObject _so = _servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
        // A null servant means local dispatch is not possible at the moment, so the loop goes
        // round and tries again, possibly over the remote path.
        if (_so == null)
           continue;
        try {
          Object _arguments[] = new Object[2];
          _arguments[0] = data;
          _arguments[1] = builder;
          // All arguments are copied in one call so that objects shared between them stay shared
          // in the copy. This keeps pass-by-value semantics: the servant can never change the
          // caller's objects.
          _arguments = Util.copyObjects(_arguments, _orb());
          ConnectionData data1 = (ConnectionData)_arguments[0];
          SelectStatementBuilder builder1 = (SelectStatementBuilder)_arguments[1];
          Result _result = ((AdminData)_so.servant).getData(data1, builder1);
          // The result is copied too, so the caller and the servant never share state.
          Result __return = (Result)Util.copyObject(_result, _orb());
          return __return;
        } catch (Throwable ex) {
          // Exceptions are copied for the same reason before they are rethrown to the caller.
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if (exCopy instanceof AccessException)
              throw (AccessException)exCopy;
          if (exCopy instanceof DataAccessException)
              throw (DataAccessException)exCopy;
          // Anything that is not a declared checked exception is wrapped as a RemoteException or
          // rethrown as unchecked.
          throw Util.wrapException(exCopy);
        } finally {
          // Must pair with _servant_preinvoke on every exit, including exceptions, or the ORB's
          // local dispatch state is left open.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      // Any throwable not already handled leaves the method through this single exit point.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Paged variant of the query. Paging is marshalled third, so its position must stay the same in
   * the tie.
   */
  public Result getData(ConnectionData data, SelectStatementBuilder builder, Paging paging) throws AccessException, DataAccessException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            OutputStream _request_out = (OutputStream)_request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", true);
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder : (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
            in = (InputStream)_invoke(_request_out);
            Result _result = (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            return _result;
          } catch (ApplicationException _ex) {
            in = (InputStream)_ex.getInputStream();
            String _id = in.read_string();
            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            continue;
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            _releaseReply(in);
          }
        }
        ServantObject _so = _servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
        if (_so == null)
           continue;
        try {
          Object _arguments[] = new Object[3];
          _arguments[0] = data;
          _arguments[1] = builder;
          _arguments[2] = paging;
          _arguments = Util.copyObjects(_arguments, _orb());
          ConnectionData data1 = (ConnectionData)_arguments[0];
          SelectStatementBuilder builder1 = (SelectStatementBuilder)_arguments[1];
          Paging paging1 = (Paging)_arguments[2];
          Result _result = ((AdminData)_so.servant).getData(data1, builder1, paging1);
          Result __return = (Result)Util.copyObject(_result, _orb());
          return __return;
        } catch (Throwable ex) {
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if (exCopy instanceof AccessException)
              throw (AccessException)exCopy;
          if (exCopy instanceof DataAccessException)
              throw (DataAccessException)exCopy;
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
   * Variant with two connection descriptors. Both use the ConnectionData type, and their order in
   * the stream is what tells them apart.
   */
  public Result getData(ConnectionData data, ConnectionData data2, SelectStatementBuilder builder, Paging paging) throws AccessException, DataAccessException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            // This mangled name lists ConnectionData twice. It is what distinguishes this overload
            // from the three-argument one on the wire.
            OutputStream _request_out = (OutputStream)_request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", true);
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)data2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder : (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
            ((org.omg.CORBA_2_3.portable.OutputStream)_request_out).write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
            in = (InputStream)_invoke(_request_out);
            Result _result = (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            return _result;
          } catch (ApplicationException _ex) {
            in = (InputStream)_ex.getInputStream();
            String _id = in.read_string();
            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            continue;
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            _releaseReply(in);
          }
        }
        ServantObject _so = _servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
        if (_so == null)
           continue;
        try {
          Object _arguments[] = new Object[4];
          _arguments[0] = data;
          _arguments[1] = data2;
          _arguments[2] = builder;
          _arguments[3] = paging;
          // Copying both ConnectionData arguments together keeps them as one object in the copy if
          // the caller passed the same instance twice.
          _arguments = Util.copyObjects(_arguments, _orb());
          // The order of the copied array follows the order the arguments were placed in, so the
          // index of each cast must match that order.
          ConnectionData data3 = (ConnectionData)_arguments[0];
          ConnectionData data4 = (ConnectionData)_arguments[1];
          SelectStatementBuilder builder1 = (SelectStatementBuilder)_arguments[2];
          Paging paging1 = (Paging)_arguments[3];
          Result _result = ((AdminData)_so.servant).getData(data3, data4, builder1, paging1);
          Result __return = (Result)Util.copyObject(_result, _orb());
          return __return;
        } catch (Throwable ex) {
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if (exCopy instanceof AccessException)
              throw (AccessException)exCopy;
          if (exCopy instanceof DataAccessException)
              throw (DataAccessException)exCopy;
          throw Util.wrapException(exCopy);
        } finally {
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

}
