/*
 * Client stub for the AdminData remote interface that either sends each call over IIOP to a remote
 * servant or, when the target shares this ORB, calls the servant directly in the same process. The
 * remote route opens a request under an operation name, writes the arguments in declaration order,
 * invokes it and reads the reply. An ApplicationException becomes a declared exception, chosen by
 * the repository ID at the head of its reply. The local route copies arguments, results and
 * exceptions through the ORB, and static Class fields filled on first use by class$ supply the
 * marshalling types.
 */
package com.torsanor.cmx.server.admin;

import com.quanotro.common.SipException;
import com.quanotro.sif.message.HubStateIndicator;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;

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

public class _AdminData_Stub extends Stub implements AdminData, Remote {

  /**
   * The single repository ID handed out by _ids, naming the remote interface this stub stands for.
   * The interface name inside the string has to match the AdminData interface this class
   * implements, because the ORB compares these IDs when it checks what type of object a reference
   * points at. The trailing part of the string is used as it stands here and is never built or
   * checked by any code in this class.
   */
  private static final String[] _type_ids = {
      "RMI:com.torsanor.cmx.server.admin.AdminData:0000000000000000"
  };
  /**
   * Each static Class field starts as null and is filled by the expression field != null ? field :
   * (field = class$(name)) at its use sites, so the first call that needs a type loads it by name
   * and later calls reuse the stored object. The class a field holds is the one named in the
   * string passed to class$ where it is filled. Filling is not synchronized: two threads that both
   * see null each call class$ and store a result, and the later store replaces the earlier one.
   */
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$util$database$sql$SelectStatementBuilder;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  /**
   * Holds the AdminData interface class that most methods pass to _servant_preinvoke as the type
   * the co-located servant must implement. Three methods, getCustomFuncDataObjects,
   * getCustomFunctions and executeFunction, pass the AdminData.class literal instead and never
   * read this field.
   */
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
  /**
   * This field and the two other array fields are filled from JVM descriptor names of the form
   * [Lpackage.Name; because Class.forName can only load an array class by that binary name, not by
   * a name ending in square brackets.
   */
  static Class array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn;
  static Class array$Lcom$delos$cmx$server$admin$QueryResult;
  static Class class$com$delos$util$database$sql$ComparisonOperator;
  static Class class$com$delos$cmx$server$datalayer$access$ObjectDataObject;
  /**
   * Read only by getBvtResult, as the expected type of the value in its reply.
   */
  static Class class$com$delos$cmx$server$admin$BvtResult;
  /**
   * Used as the expected interface for read_abstract_interface in getCustomFuncDataObjects,
   * getCustomFunctions and getUserIndexes, the methods that return a List; getBvt sends a List
   * argument through Util.writeAbstractObject and does not read this field.
   */
  static Class class$java$util$List;
  static Class array$Ljava$lang$String;
  /**
   * Read only by getDataComparison, the one method whose declared exception is java.lang.Exception
   * itself.
   */
  static Class class$java$lang$Exception;
  /**
   * Read by getUserIndexes, insertKeyConstraint and deleteKeyConstraint, the three methods that
   * declare SipException.
   */
  static Class class$com$quanotro$common$SipException;
  static Class class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint;
  /**
   * Read only by setHubState, as the type of its third argument.
   */
  static Class class$com$delos$cmx$server$datalayer$KeyType;
  static Class class$com$quanotro$sif$message$HubStateIndicator;
  /**
   * Filled only in getConstraintOnColumn, where it types the third argument on the remote route.
   */
  static Class class$com$delos$util$database$ConstraintType;

  /**
   * Returns the static array itself; the ORB calls this to learn which repository IDs this stub
   * supports, so every instance reports the same single ID.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Sends data and builder to the getData overload that takes exactly these two types, or calls
   * the co-located servant with copies of them, and returns the Result. A server-side
   * AccessException or DataAccessException comes back as that type; anything else, including
   * mapped system exceptions and UnexpectedException, leaves unchecked through rethrow$.
   */
  public Result getData(ConnectionData data, SelectStatementBuilder builder) throws AccessException, DataAccessException {
    try {
      // Each pass first decides between the remote and the co-located route. A remarshal request
      // or a null ServantObject ends the pass with continue, so the locality test runs again on
      // every new attempt and the route can change between attempts.
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            // Overloads are told apart on the wire by mangling each parameter type into the
            // operation name, so this string has to list ConnectionData and then
            // SelectStatementBuilder for the server to reach this overload. The second argument of
            // _request asks for a reply.
            OutputStream _request_out = (OutputStream)_request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder", true);
            // Arguments are written in the order the server reads them. The cast to Serializable
            // throws ClassCastException at run time for an object that does not implement it, and
            // that exception passes the inner handlers and reaches the caller through rethrow$; a
            // null argument is cast without error.
            _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _request_out.write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder : (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
            in = (InputStream)_invoke(_request_out);
            // _invoke sends the request and returns the reply stream; reading the Result from it
            // is the normal way out of the method, and the finally block releases that stream
            // after the return value has been read.
            return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
          } catch (ApplicationException _ex) {
            in = (InputStream)_ex.getInputStream();
            // A user-exception reply starts with the exception's repository ID. The IDs matched
            // here follow the form IDL:package path/class name with Exception shortened to Ex:1.0,
            // so moving or renaming one of these exception classes changes the string that has to
            // be matched.
            String _id = in.read_string();
            // Example: a server-side AccessException arrives with the AccessEx ID, matches this
            // first test, and its value is read from the same stream and thrown; a
            // DataAccessException fails this test and matches the next one.
            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
            // An ID that matches neither declared exception is reported as
            // java.rmi.UnexpectedException carrying the ID as its message. It is thrown from
            // inside a catch block, so the sibling handlers below do not see it and it leaves
            // through the outer catch.
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            // The ORB asks for the request to be sent again, for example after the target has
            // moved. The finally block still runs first, with in still null because _invoke did
            // not return a stream, and the loop then starts over at the locality test.
            continue;
          } catch (SystemException ex) {
            // A CORBA system exception is turned into the matching RemoteException subclass. The
            // interface does not declare RemoteException, so the result travels to the caller
            // unchecked through rethrow$.
            throw Util.mapSystemException(ex);
          } finally {
            // Returns the reply stream to the ORB on each exit from the remote attempt: the normal
            // return, each throw and each remarshal. in is null when no reply was produced.
            _releaseReply(in);
          }
        }
        // _servant_preinvoke looks up the co-located servant for this operation and checks that it
        // implements AdminData; a null result means the local call cannot be made on this pass.
        ServantObject _so = _servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
        // Without a servant the loop starts over and tests locality again instead of failing.
        if (_so == null)
           continue;
        try {
          Object _arguments[] = new Object[2];
          _arguments[0] = data;
          _arguments[1] = builder;
          // Both arguments are copied in one call, which keeps any sharing between them and stops
          // the servant from changing the caller's objects, giving the same by-value behaviour the
          // remote route has.
          _arguments = Util.copyObjects(_arguments, _orb());
          ConnectionData data1 = (ConnectionData)_arguments[0];
          SelectStatementBuilder builder1 = (SelectStatementBuilder)_arguments[1];
          Result _result = ((AdminData)_so.servant).getData(data1, builder1);
          // The servant's Result is copied before it is returned, so the caller and the servant
          // never hold the same object.
          return (Result)Util.copyObject(_result, _orb());
        } catch (Throwable ex) {
          // Every throwable from the servant, and from the copy steps inside this try, is copied
          // first. Declared exceptions are rethrown as copies, and any other throwable, runtime
          // exceptions and errors included, is turned into a RemoteException by
          // Util.wrapException.
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if (exCopy instanceof AccessException)
              throw (AccessException)exCopy;
          if (exCopy instanceof DataAccessException)
              throw (DataAccessException)exCopy;
          throw Util.wrapException(exCopy);
        } finally {
          // Runs after each preinvoke that returned a servant, on success and on failure alike, so
          // the ORB can end the local dispatch it started.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      // Catches everything, the declared exceptions too, and throws the very same object back.
      // Declared exceptions therefore keep their type, while RemoteExceptions and
      // UnexpectedException pass even though the method does not declare them.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Paged form of the previous overload: Paging follows builder, and the remote route, the local
   * route and the two declared exceptions are the same as before.
   */
  public Result getData(ConnectionData data, SelectStatementBuilder builder, Paging paging) throws AccessException, DataAccessException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            // The mangled name gains a Paging part, which is what lets the server dispatch this
            // call to the three-argument overload rather than the two-argument one.
            OutputStream _request_out = (OutputStream)_request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", true);
            _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _request_out.write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder : (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
            // Paging is written last, matching the parameter order; swapping these writes would
            // make the server read each value as the wrong type.
            _request_out.write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
            in = (InputStream)_invoke(_request_out);
            // The Result is read with the cached Result class as its expected type, the same field
            // the other Result-returning methods use.
            return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
          } catch (ApplicationException _ex) {
            in = (InputStream)_ex.getInputStream();
            String _id = in.read_string();
            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
            // Reached when the reply names a third exception type; for example a ReposEx ID, which
            // this overload does not declare, ends here with that ID as the message.
            throw new UnexpectedException(_id);
          } catch (RemarshalException _ex) {
            // Restarting here goes back to the top of the while loop, so a fresh request is opened
            // with the same three arguments.
            continue;
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            _releaseReply(in);
          }
        }
        // The same mangled name as the remote request is used, so a co-located servant is looked
        // up for the three-argument overload.
        ServantObject _so = _servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
        if (_so == null)
           continue;
        try {
          // The array size equals the number of object parameters, and each copied element is cast
          // back by position, so slot 2 holds the Paging copy.
          Object _arguments[] = new Object[3];
          _arguments[0] = data;
          _arguments[1] = builder;
          _arguments[2] = paging;
          _arguments = Util.copyObjects(_arguments, _orb());
          ConnectionData data1 = (ConnectionData)_arguments[0];
          SelectStatementBuilder builder1 = (SelectStatementBuilder)_arguments[1];
          Paging paging1 = (Paging)_arguments[2];
          // The servant receives only the copies made above; data, builder and paging themselves
          // stay untouched for the caller.
          Result _result = ((AdminData)_so.servant).getData(data1, builder1, paging1);
          return (Result)Util.copyObject(_result, _orb());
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
   * Overload that takes two ConnectionData values before builder and paging. Both are written with
   * the ConnectionData type and both are copied on the local route, so the server tells them apart
   * only by position.
   */
  public Result getData(ConnectionData data, ConnectionData data2, SelectStatementBuilder builder, Paging paging) throws AccessException, DataAccessException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            // The name repeats the ConnectionData part twice, so this overload is distinct from
            // the three-argument paged one even though the later types match.
            OutputStream _request_out = (OutputStream)_request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", true);
            _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            // data2 has no marker of its own on the wire; it is simply the second value read by
            // the server, so the order of these two writes decides which value the server treats
            // as data.
            _request_out.write_value((Serializable)data2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _request_out.write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder : (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
            _request_out.write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
            in = (InputStream)_invoke(_request_out);
            return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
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
        // The local lookup uses the same four-part mangled name as the remote request.
        ServantObject _so = _servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_Paging", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
        if (_so == null)
           continue;
        try {
          // Four slots for the four object parameters; none of the arguments here is primitive.
          Object _arguments[] = new Object[4];
          _arguments[0] = data;
          _arguments[1] = data2;
          _arguments[2] = builder;
          _arguments[3] = paging;
          // Util.copyObjects keeps identity across the array, so passing one ConnectionData as
          // both data and data2 gives the servant a single copy seen through both parameters, just
          // as two separate objects give two copies.
          _arguments = Util.copyObjects(_arguments, _orb());
          // The copies get new names because the parameters remain the caller's originals; the
          // servant sees only data3, data4, builder1 and paging1.
          ConnectionData data3 = (ConnectionData)_arguments[0];
          ConnectionData data4 = (ConnectionData)_arguments[1];
          SelectStatementBuilder builder1 = (SelectStatementBuilder)_arguments[2];
          Paging paging1 = (Paging)_arguments[3];
          // Arguments reach the servant in the same order as in the caller's call, data3 first and
          // data4 second.
          Result _result = ((AdminData)_so.servant).getData(data3, data4, builder1, paging1);
          return (Result)Util.copyObject(_result, _orb());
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
	 * Overload that puts a ReposPackage between builder and paging. Its two declared exceptions
	 * match the other getData overloads, and its remote and local routes sit in explicit if and
	 * else branches inside the retry loop.
	 */
	public Result getData(ConnectionData a1, SelectStatementBuilder a2, ReposPackage a3, Paging a4) throws AccessException, DataAccessException
	{
		try {
			// remarshal requests and missing local servants retry the call
			while (true) {
				// The else branch below is the local route; both branches end the pass with a
				// return, a throw or a continue.
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						// The inner try handles the reply and remarshal requests; the outer one
						// maps system exceptions and owns the finally that releases the reply, so
						// a throw from the ApplicationException handler still releases in.
						try {
							// The ReposPackage part sits third in the mangled name, matching its
							// position among the parameters.
							OutputStream out = (OutputStream) this._request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_cmx_server_datalayer_Paging", true);
							out.write_value((Serializable) a1, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable) a2, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder: (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
							out.write_value((Serializable) a3, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage: (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
							out.write_value((Serializable) a4, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging: (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
							in = (InputStream) this._invoke(out);
							// Result is read with the shared cached Result class; no other field
							// from the reply is read.
							return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						} catch (ApplicationException ex0) {
							in = (InputStream) ex0.getInputStream();
							// in now points at the exception reply, so the finally below releases
							// that stream rather than a normal reply.
							String id = in.read_string();
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
								throw new UnexpectedException(id);
						} catch (RemarshalException ex) {
							// Goes back to the locality test at the top of the loop with the same
							// four arguments.
							continue;
						}
					} catch (SystemException ex) {
						// Also catches a system exception raised while the exception reply is
						// being read, because that reading happens inside this outer try.
						throw Util.mapSystemException(ex);
					} finally {
						this._releaseReply(in);
					}
				} else {
					// The operation name given here must equal the one used for the remote request
					// so that the same overload is found locally.
					ServantObject so = this._servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_cmx_server_datalayer_Paging", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					// A non-null ServantObject is required before the servant field can be cast to
					// AdminData; the else branch retries instead.
					if (so != null){
						try {
							// Copying an array literal of all four parameters keeps their order,
							// so as[0] through as[3] match a1 through a4.
							Object as[] = Util.copyObjects(new Object[] {
								a1, a2, a3, a4 }, _orb());
							com.torsanor.cmx.server.datalayer.ConnectionData arg1;
							arg1 = (com.torsanor.cmx.server.datalayer.ConnectionData) as[0];
							com.torsanor.util.database.sql.SelectStatementBuilder arg2;
							arg2 = (com.torsanor.util.database.sql.SelectStatementBuilder) as[1];
							com.torsanor.cmx.server.datalayer.repository.table.ReposPackage arg3;
							arg3 = (com.torsanor.cmx.server.datalayer.repository.table.ReposPackage) as[2];
							com.torsanor.cmx.server.datalayer.Paging arg4;
							arg4 = (com.torsanor.cmx.server.datalayer.Paging) as[3];
							com.torsanor.cmx.server.admin.Result result;
							result = ((AdminData) so.servant).getData(arg1, arg2, arg3, arg4);
							// The copy step gives the caller its own Result, detached from the
							// servant's object.
							return (com.torsanor.cmx.server.admin.Result) Util.copyObject(result, _orb());
						} catch (Throwable ex) {
							// The throwable is copied before any type test, so the rethrown
							// exception is always a copy and never the servant's object.
							Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
								throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) exCopy;
							throw Util.wrapException(exCopy);
						} finally {
							// Releases the local dispatch whether the servant returned or threw.
							this._servant_postinvoke(so);
						}
					}
					else
						continue;
				}
			}
		} catch (Throwable undeclared$) {
			// Whatever leaves the loop by a throw, declared or not, is rethrown here unchanged.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sends a ConnectionData, a SelectStatementBuilder and a ReposPackage together with two ints
	 * and a boolean, and returns a QueryResult; AccessException and DataAccessException are the
	 * declared exceptions.
	 */
	public QueryResult queryData(ConnectionData a1, SelectStatementBuilder a2, ReposPackage a3, int a4, int a5, boolean a6) throws AccessException, DataAccessException
	{
		try {
			// remarshal requests and missing local servants retry the call
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// An int parameter is named long in the mangled operation because the
							// IDL long type is 32 bits and carries a Java int; the two ints and
							// the boolean appear in parameter order.
							OutputStream out = (OutputStream) this._request("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__long__long__boolean", true);
							out.write_value((Serializable) a1, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable) a2, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder: (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
							out.write_value((Serializable) a3, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage: (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
							// write_long writes the full 32-bit int, so any value from
							// Integer.MIN_VALUE to Integer.MAX_VALUE arrives unchanged; for
							// example a4 = 100 and a5 = 25 are read back by the server as 100 and
							// 25.
							out.write_long(a4);
							out.write_long(a5);
							// The boolean follows the two ints; write_boolean puts a single octet
							// on the wire.
							out.write_boolean(a6);
							in = (InputStream) this._invoke(out);
							// The reply is read as one QueryResult value, typed by the cached
							// QueryResult class.
							return (QueryResult) in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult: (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
						} catch (ApplicationException ex0) {
							in = (InputStream) ex0.getInputStream();
							String id = in.read_string();
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
								throw new UnexpectedException(id);
						} catch (RemarshalException ex) {
							continue;
						}
					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						this._releaseReply(in);
					}
				} else {
					// The local lookup uses the same mangled name, including the long and boolean
					// parts.
					ServantObject so = this._servant_preinvoke("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__long__long__boolean", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					if (so != null){
						try {
							// Only the three object arguments are copied; the ints and the boolean
							// are primitives and go to the servant call below as they are.
							Object as[] = Util.copyObjects(new Object[] {
								a1, a2, a3 }, _orb());
							com.torsanor.cmx.server.datalayer.ConnectionData arg1;
							arg1 = (com.torsanor.cmx.server.datalayer.ConnectionData) as[0];
							com.torsanor.util.database.sql.SelectStatementBuilder arg2;
							arg2 = (com.torsanor.util.database.sql.SelectStatementBuilder) as[1];
							com.torsanor.cmx.server.datalayer.repository.table.ReposPackage arg3;
							arg3 = (com.torsanor.cmx.server.datalayer.repository.table.ReposPackage) as[2];
							com.torsanor.cmx.server.admin.QueryResult result;
							// a4, a5 and a6 are handed over without marshalling, which delivers
							// the same values the remote route would.
							result = ((AdminData) so.servant).queryData(arg1, arg2, arg3, a4, a5, a6);
							return (com.torsanor.cmx.server.admin.QueryResult) Util.copyObject(result, _orb());
						} catch (Throwable ex) {
							// The copied throwable decides which declared type, if any, is
							// rethrown.
							Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
								throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) exCopy;
							throw Util.wrapException(exCopy);
						} finally {
							this._servant_postinvoke(so);
						}
					}
					else
						continue;
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Overload that takes a ReposQuery in place of the builder and package and adds ReposException
     * to the declared exceptions, so three IDs are checked on the remote reply and three types on
     * the local route.
     */
    public QueryResult queryData(ConnectionData data, ReposQuery query, int start, int count, boolean addTotalCount)
        throws AccessException, DataAccessException, ReposException
    {
        // The outer try wraps the whole loop, so any throwable from either route ends in the
        // rethrow$ call at the bottom.
        try
        {
            while(true)
            {
                // The remote branch has no else; when it does not return or throw, control falls
                // through to the local code only after continue is skipped, which cannot happen,
                // so the local code runs only when the stub is local.
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        try
                        {
                            // The operation name lists ReposQuery where the other queryData
                            // overload lists SelectStatementBuilder and ReposPackage, which is how
                            // the server picks this overload.
                            OutputStream outputstream = (OutputStream)_request("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_query_ReposQuery__long__long__boolean", true);
                            outputstream.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            outputstream.write_value((Serializable)query, class$com$delos$cmx$server$datalayer$repository$query$ReposQuery == null ? (class$com$delos$cmx$server$datalayer$repository$query$ReposQuery = class$("com.torsanor.cmx.server.datalayer.repository.query.ReposQuery")) : class$com$delos$cmx$server$datalayer$repository$query$ReposQuery);
                            // start, count and addTotalCount follow the query in that order; with
                            // start = 0 and count = 50 the server reads 0 and then 50 from the
                            // request.
                            outputstream.write_long(start);
                            outputstream.write_long(count);
                            outputstream.write_boolean(addTotalCount);
                            inputstream = (InputStream)_invoke(outputstream);
                            // The reply value is read as QueryResult; the cached field is filled
                            // here if this is the first QueryResult reply on this class.
                            return (QueryResult)inputstream.read_value(class$com$delos$cmx$server$admin$QueryResult == null ? (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")) : class$com$delos$cmx$server$admin$QueryResult);
                        }
                        catch(ApplicationException applicationexception)
                        {
                            // The exception reply replaces the null stream so that the finally
                            // releases it.
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) : class$com$delos$cmx$server$datalayer$access$DataAccessException);
                            // ReposEx is tested after AccessEx and DataAccessEx; the order does
                            // not change the outcome because the IDs are compared for exact
                            // equality and only one can match.
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            // Any fourth ID is reported as UnexpectedException with that ID as its
                            // message.
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // the request has to be sent again
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        // Maps a system exception from the request, the invoke or the reading of
                        // an exception reply into a RemoteException.
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        // Releases the normal or exception reply; in is null after a remarshal,
                        // since _invoke never returned.
                        _releaseReply(inputstream);
                    }
                }
                // Reached only on a local stub, since the remote branch always leaves the pass by
                // return, throw or continue.
                ServantObject _so = _servant_preinvoke("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_query_ReposQuery__long__long__boolean", class$com$delos$cmx$server$admin$AdminData == null ? (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")) : class$com$delos$cmx$server$admin$AdminData);
                // No servant available now; the loop goes round and tests locality again.
                if(_so == null)
                    continue;
                try
                {
                    // start, count and addTotalCount are primitives and are passed to the servant
                    // below without copying.
                    Object[] copies = Util.copyObjects(new Object[] {
                        data, query
                    }, _orb());
                    ConnectionData dataCopy = (ConnectionData)copies[0];
                    ReposQuery queryCopy = (ReposQuery)copies[1];
                    // The servant's QueryResult is copied in the same expression that calls it, so
                    // the caller never sees the servant's own object.
                    return (QueryResult)Util.copyObject(((AdminData)_so.servant).queryData(dataCopy, queryCopy, start, count, addTotalCount), _orb());
                }
                catch(Throwable throwable)
                {
                    // Copying first means the exception thrown to the caller is separate from the
                    // one the servant holds.
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof AccessException)
                        throw (AccessException)obj;
                    if(obj instanceof DataAccessException)
                        throw (DataAccessException)obj;
                    if(obj instanceof ReposException)
                        throw (ReposException)obj;
                    // Anything that is not one of the three declared types becomes a
                    // RemoteException.
                    throw Util.wrapException((Throwable)obj);
                }
                finally
                {
                    // Ends the local dispatch on every path out of the try.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions pass through although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends the same two argument types as the first getData overload under the plain operation
     * name getDataCount, with no type mangling, and returns a Result; AccessException and
     * DataAccessException are declared.
     */
    public Result getDataCount(ConnectionData data, SelectStatementBuilder builder)
        throws AccessException, DataAccessException
    {
        try
        {
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        try
                        {
                            // The plain name means the server resolves the operation without
                            // looking at parameter types, so the two values written next have to
                            // be exactly what its getDataCount reads.
                            OutputStream outputstream = (OutputStream)_request("getDataCount", true);
                            outputstream.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            outputstream.write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder == null ? (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")) : class$com$delos$util$database$sql$SelectStatementBuilder);
                            // Once _invoke returns, the reply is normal and the Result can be read
                            // from it.
                            inputstream = (InputStream)_invoke(outputstream);
                            // The count arrives inside a Result value, read with the cached Result
                            // class.
                            return (Result)inputstream.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) : class$com$delos$cmx$server$datalayer$access$DataAccessException);
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // the request has to be sent again
                            continue;
                        }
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
                // Local lookup under the same plain name as the remote request.
                ServantObject _so = _servant_preinvoke("getDataCount", class$com$delos$cmx$server$admin$AdminData == null ? (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")) : class$com$delos$cmx$server$admin$AdminData);
                if(_so == null)
                    continue;
                try
                {
                    // The servant works on copies, so changes it makes to its builder copy do not
                    // reach the caller's builder.
                    Object[] copies = Util.copyObjects(new Object[] {
                        data, builder
                    }, _orb());
                    ConnectionData dataCopy = (ConnectionData)copies[0];
                    SelectStatementBuilder builderCopy = (SelectStatementBuilder)copies[1];
                    // The Result from the servant is copied in the same expression before it is
                    // returned.
                    return (Result)Util.copyObject(((AdminData)_so.servant).getDataCount(dataCopy, builderCopy), _orb());
                }
                catch(Throwable throwable)
                {
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof AccessException)
                        throw (AccessException)obj;
                    if(obj instanceof DataAccessException)
                        throw (DataAccessException)obj;
                    throw Util.wrapException((Throwable)obj);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions pass through although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends five arguments, a ConnectionData, a ReposBaseObject, a ReposStagingTable, a String and
     * a Paging, and returns a Result; it declares AccessException and DataAccessException only.
     */
    public Result getRawData(ConnectionData data, ReposBaseObject obj, ReposStagingTable stagingData, String textCriteria, Paging paging)
        throws AccessException, DataAccessException
    {
        try
        {
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    InputStream instream = null;
                    try
                    {
                        try
                        {
                            // Plain operation name getRawData with no type mangling.
                            OutputStream outputstream = (OutputStream)_request("getRawData", true);
                            outputstream.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            outputstream.write_value((Serializable)obj, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")) : class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject);
                            outputstream.write_value((Serializable)stagingData, class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable")) : class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable);
                            // textCriteria is written as a value typed by the String class, in
                            // fourth position between the staging table and the paging.
                            outputstream.write_value((Serializable)textCriteria, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            // Paging is the last value on the wire, matching its place in the
                            // parameter list.
                            outputstream.write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging == null ? (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")) : class$com$delos$cmx$server$datalayer$Paging);
                            instream = (InputStream)_invoke(outputstream);
                            // The reply holds one Result value; no other data follows it.
                            return (Result)instream.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
                        }
                        catch(ApplicationException applicationexception)
                        {
                            instream = (InputStream)applicationexception.getInputStream();
                            String s = instream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)instream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)instream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) : class$com$delos$cmx$server$datalayer$access$DataAccessException);
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // the request has to be sent again
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(instream);
                    }
                }
                // The local lookup uses the plain name, matching the remote request.
                ServantObject _so = _servant_preinvoke("getRawData", class$com$delos$cmx$server$admin$AdminData == null ? (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")) : class$com$delos$cmx$server$admin$AdminData);
                if(_so == null)
                    continue;
                try
                {
                    // the String argument is immutable and is passed without copying
                    Object[] copies = Util.copyObjects(new Object[] {
                        data, obj, stagingData, paging
                    }, _orb());
                    // copies[3] is paging because textCriteria was left out of the copied array,
                    // so the positions here do not follow the parameter list.
                    ConnectionData dataCopy = (ConnectionData)copies[0];
                    ReposBaseObject objCopy = (ReposBaseObject)copies[1];
                    ReposStagingTable stagingDataCopy = (ReposStagingTable)copies[2];
                    Paging pagingCopy = (Paging)copies[3];
                    // textCriteria reaches the servant as the caller's own reference, placed
                    // fourth in the call as in the parameter list.
                    return (Result)Util.copyObject(((AdminData)_so.servant).getRawData(dataCopy, objCopy, stagingDataCopy, textCriteria, pagingCopy), _orb());
                }
                catch(Throwable throwable)
                {
                    Object copy = Util.copyObject(throwable, _orb());
                    if(copy instanceof AccessException)
                        throw (AccessException)copy;
                    if(copy instanceof DataAccessException)
                        throw (DataAccessException)copy;
                    throw Util.wrapException((Throwable)copy);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions pass through although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.AdminData#getStagingTables(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
	 */
	public Result getStagingTables(ConnectionData connectionData, ReposBaseObject reposObject,
			String value) throws AccessException, ReposException {
		// Unlike most methods here, this one has no loop: it retries by calling itself, so each
		// remarshal request or missing servant adds one nested call, and each level's outer catch
		// passes the throwable of the level below back up unchanged.
		try {
			// Remote route in this branch, local route in the else; both either return, throw or
			// call the method again.
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						// Plain operation name; the ConnectionData, the ReposBaseObject and the
						// String value are written in that order.
						OutputStream out = (OutputStream) _request("getStagingTables", true);
						out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable) reposObject, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
						// value is cast to Serializable like the object arguments, which always
						// succeeds for a String.
						out.write_value((Serializable) value, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) _invoke(out);
						return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException appEx) {
						in = (InputStream) appEx.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						// The declared pair here is AccessException and ReposException, not
						// DataAccessException, so a DataAccessEx ID from the server falls through
						// to UnexpectedException.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						// Thrown from the catch block, so the RemarshalException and
						// SystemException handlers around it do not see it.
						throw new UnexpectedException(id);
					}
				} catch (RemarshalException remarshalEx) {
					// in is still null here, since _invoke threw before returning a stream. The
					// recursive call opens a fresh request, and this level's finally runs only
					// after it returns; for example two remarshals in a row give three nested
					// calls, and the deepest one returns the Result.
					return getStagingTables(connectionData, reposObject, value);
				} catch (SystemException sysEx) {
					// Catches system exceptions from the request, the invoke and the reading of
					// the exception reply.
					throw Util.mapSystemException(sysEx);
				} finally {
					// Runs after the recursive retry has returned or thrown, releasing this
					// level's stream if one was set.
					_releaseReply(in);
				}
			} else {
				// The local lookup under the plain operation name; the result decides between
				// direct dispatch and a retry.
				ServantObject so = _servant_preinvoke("getStagingTables", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// A null servant also retries by recursion, which goes back to the locality test
				// at the top of the new call.
				if (so == null) return getStagingTables(connectionData, reposObject, value);
				try {
					// value is a String and is not copied. connectionData and reposObject are
					// overwritten with their copies below, so from there on the parameters no
					// longer refer to the caller's objects.
					Object copy[] = Util.copyObjects(new Object[] { connectionData, reposObject }, _orb());
					connectionData = (ConnectionData)copy[0];
					reposObject = (ReposBaseObject)copy[1];
					// The servant's Result is copied before return, in the same expression.
					return (Result) Util.copyObject(((AdminData) so.servant).getStagingTables(connectionData, reposObject, value), _orb());
				} catch (Throwable thr) {
					// The throwable is copied before the type tests so only copies are rethrown.
					Object copy = Util.copyObject(thr, _orb());
					if (copy instanceof AccessException) throw (AccessException) copy;
					if (copy instanceof ReposException) throw (ReposException) copy;
					// A DataAccessException from the servant also ends here, wrapped in a
					// RemoteException, because it is not one of the two declared types.
					throw Util.wrapException((Throwable) copy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable thrown) {
			// Also receives the throwables passed up from nested retry calls and rethrows them
			// unchanged.
			throw rethrow$(thrown);
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.AdminData#getHistoryData(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String, com.torsanor.cmx.server.datalayer.repository.table.ReposPackage, com.torsanor.cmx.server.datalayer.Paging)
	 */
	public Result getHistoryData(ConnectionData connectionData, ReposBaseObject reposObject,
			String value, ReposPackage reposPackage, Paging paging) throws AccessException,
			DataAccessException {
		// Retries by calling itself, like getStagingTables, but sends five arguments and declares
		// DataAccessException in place of ReposException alongside AccessException.
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						// Plain operation name; the five arguments follow in parameter order.
						OutputStream out = (OutputStream) _request("getHistoryData", true);
						out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable) reposObject, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
						out.write_value((Serializable) value, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						// reposPackage and paging are written after the String, so the wire order
						// is ConnectionData, ReposBaseObject, String, ReposPackage, Paging.
						out.write_value((Serializable) reposPackage, (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
						out.write_value((Serializable) paging, (class$com$delos$cmx$server$datalayer$Paging != null) ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
						in = (InputStream) _invoke(out);
						// The reply holds a single Result value.
						return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException appEx) {
						in = (InputStream) appEx.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
						// An ID other than AccessEx and DataAccessEx, including ReposEx, is
						// reported as UnexpectedException.
						throw new UnexpectedException(id);
					}
				} catch (RemarshalException remarshalEx) {
					// Retries with the original arguments; nothing from the failed attempt is kept
					// except this stack frame, which stays until the nested call returns.
					return getHistoryData(connectionData, reposObject, value, reposPackage, paging);
				} catch (SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				} finally {
					_releaseReply(in);
				}
			} else {
				// The local lookup uses the plain operation name.
				ServantObject so = _servant_preinvoke("getHistoryData", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// Without a servant the method calls itself, which re-tests locality at the top.
				if (so == null) return getHistoryData(connectionData, reposObject, value, reposPackage, paging);
				try {
					// The four object arguments are copied together and the String stays as
					// passed; the array puts reposPackage before paging, and the casts below rely
					// on that order.
					Object copy[] = Util.copyObjects(new Object[] { connectionData, reposObject, reposPackage, paging }, _orb());
					connectionData = (ConnectionData)copy[0];
					reposObject = (ReposBaseObject)copy[1];
					reposPackage = (ReposPackage)copy[2];
					paging = (Paging)copy[3];
					// The copied arguments and the uncopied value go to the servant in parameter
					// order.
					return (Result) Util.copyObject(((AdminData) so.servant).getHistoryData(connectionData, reposObject, value, reposPackage, paging), _orb());
				} catch (Throwable thr) {
					Object copy = Util.copyObject(thr, _orb());
					if (copy instanceof AccessException) throw (AccessException) copy;
					if (copy instanceof DataAccessException) throw (DataAccessException) copy;
					throw Util.wrapException((Throwable) copy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.AdminData#getMergeHistory(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
	 */
	public Result getMergeHistory(ConnectionData connectionData, ReposBaseObject reposObject,
			String value) throws AccessException, DataAccessException {
		// Three-argument call returning a Result, with AccessException and DataAccessException
		// declared and the same self-calling retry as getStagingTables.
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						// Plain operation name; ConnectionData, ReposBaseObject and the String
						// value are written in that order.
						OutputStream out = (OutputStream) _request("getMergeHistory", true);
						out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable) reposObject, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
						out.write_value((Serializable) value, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) _invoke(out);
						// The single Result value is read from the normal reply.
						return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException appEx) {
						in = (InputStream) appEx.getInputStream();
						String id = in.read_string();
						// Both declared IDs are tested with separate if statements; each one
						// throws, so reaching the next test means the previous one did not match.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
						throw new UnexpectedException(id);
					}
				} catch (RemarshalException remarshalEx) {
					// Each remarshal nests one more call; the result or throwable of the deepest
					// call becomes this call's outcome.
					return getMergeHistory(connectionData, reposObject, value);
				} catch (SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				} finally {
					_releaseReply(in);
				}
			} else {
				// Local lookup under the plain name.
				ServantObject so = _servant_preinvoke("getMergeHistory", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// Retrying from the local branch re-enters the method, so if the stub is no longer
				// local the new call takes the remote branch.
				if (so == null) return getMergeHistory(connectionData, reposObject, value);
				try {
					// Only the ConnectionData and the ReposBaseObject are copied; value is passed
					// as the caller's reference.
					Object copy[] = Util.copyObjects(new Object[] { connectionData, reposObject }, _orb());
					connectionData = (ConnectionData)copy[0];
					reposObject = (ReposBaseObject)copy[1];
					// The servant's Result is copied before return.
					return (Result) Util.copyObject(((AdminData) so.servant).getMergeHistory(connectionData, reposObject, value), _orb());
				} catch (Throwable thr) {
					Object copy = Util.copyObject(thr, _orb());
					if (copy instanceof AccessException) throw (AccessException) copy;
					if (copy instanceof DataAccessException) throw (DataAccessException) copy;
					throw Util.wrapException((Throwable) copy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

    /**
     * Single-column overload that sends a ConnectionData, a ReposColumn, two ints and a boolean
     * and returns a QueryResult; AccessException and DataAccessException are declared.
     */
    public QueryResult getColumnLookupValues(ConnectionData cd, ReposColumn column, int firstId, int maxRows, boolean forward) throws AccessException, DataAccessException {
        try {
            // Loops again after a remarshal request or when no local servant is available
            while(true) {
                // This method tests the co-located case first; on a null servant it loops to the
                // test again, and only a non-local stub reaches the request code below.
                if (Util.isLocal(this)) {
                    ServantObject so = null;
                    // The mangled name lists ConnectionData, ReposColumn, long twice and boolean,
                    // which marks firstId and maxRows as ints and keeps this overload apart from
                    // the array and key-value ones.
                    so = this._servant_preinvoke("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__long__long__boolean", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    // The servant branch always returns or throws, so falling out of this if means
                    // preinvoke returned null.
                    if (so != null) {
                        try {
                            // firstId, maxRows and forward are primitives and go to the servant
                            // unchanged.
                            Object[] arguments = Util.copyObjects(new Object[]{cd, column}, this._orb());
                            ConnectionData cdCopy = (ConnectionData)arguments[0];
                            ReposColumn columnCopy = (ReposColumn)arguments[1];
                            // The servant's QueryResult is copied before it is returned.
                            return (QueryResult)Util.copyObject(((AdminData)so.servant).getColumnLookupValues(cdCopy, columnCopy, firstId, maxRows, forward), this._orb());
                        } catch (Throwable thrown) {
                            // Copying the throwable makes the rethrown exception independent of
                            // the servant.
                            Object copy = Util.copyObject(thrown, this._orb());
                            if (copy instanceof AccessException) {
                                throw (AccessException)copy;
                            }

                            if (copy instanceof DataAccessException) {
                                throw (DataAccessException)copy;
                            }

                            throw Util.wrapException((Throwable)copy);
                        } finally {
                            this._servant_postinvoke(so);
                        }
                    }
                    // Reached only when preinvoke returned null, because the non-null branch
                    // always returns or throws.
                    continue;
                }

                // The remote route runs only for a non-local stub, since the local branch above
                // ends every pass.
                InputStream $in = null;

                try {
                    try {
                        // The remote request uses the same mangled name as the local lookup above.
                        OutputStream $out = (OutputStream)this._request("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__long__long__boolean", true);
                        $out.write_value((Serializable)cd, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        $out.write_value((Serializable)column, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        // firstId and maxRows are written as 32-bit values in parameter order,
                        // then forward; for example firstId = 0, maxRows = 200 and forward = true
                        // appear as 0, 200 and true in the request.
                        $out.write_long(firstId);
                        $out.write_long(maxRows);
                        $out.write_boolean(forward);
                        $in = (InputStream)this._invoke($out);
                        // The QueryResult is read from the normal reply.
                        return (QueryResult)$in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                    } catch (ApplicationException appEx) {
                        $in = (InputStream)appEx.getInputStream();
                        // The exception reply begins with the repository ID that selects which
                        // exception value to read next.
                        String $_id = $in.read_string();
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }

                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }

                        throw new UnexpectedException($_id);
                    } catch (RemarshalException remarshal) {
                        // Remarshal restarts the loop, which re-tests locality before building a
                        // new request.
                        continue;
                    }
                } catch (SystemException sysEx) {
                    // Maps a system exception raised anywhere in the inner try, including while
                    // reading an exception reply.
                    throw Util.mapSystemException(sysEx);
                } finally {
                    this._releaseReply($in);
                }
            }
        } catch (Throwable undeclared) {
            // Passes declared and undeclared throwables back unchanged.
            throw this.rethrow$(undeclared);
        }
    }

    /**
     * Array overload: sends one ConnectionData and an array of ReposColumn with a single maxRows,
     * and returns an array of QueryResult; the declared exceptions match the single-column
     * overload.
     */
    public QueryResult[] getColumnLookupValues(ConnectionData cd, ReposColumn[] columns, int maxRows) throws AccessException, DataAccessException {
        try {
            while(true) {
                if (Util.isLocal(this)) {
                    ServantObject so = null;
                    // A Java array parameter is named through the boxedRMI sequence form, with
                    // seq1 for one dimension, which is how this overload is kept apart from the
                    // single-column one.
                    so = this._servant_preinvoke("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn__long", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if (so != null) {
                        try {
                            // Copying the array also copies its ReposColumn elements, so the
                            // servant cannot reorder or change the caller's columns.
                            Object[] arguments = Util.copyObjects(new Object[]{cd, columns}, this._orb());
                            ConnectionData cdCopy = (ConnectionData)arguments[0];
                            ReposColumn[] columnsCopy = (ReposColumn[])arguments[1];
                            // The returned array is copied as a whole, elements included, before
                            // it reaches the caller.
                            return (QueryResult[])Util.copyObject(((AdminData)so.servant).getColumnLookupValues(cdCopy, columnsCopy, maxRows), this._orb());
                        } catch (Throwable thrown) {
                            Object copy = Util.copyObject(thrown, this._orb());
                            if (copy instanceof AccessException) {
                                throw (AccessException)copy;
                            }

                            if (copy instanceof DataAccessException) {
                                throw (DataAccessException)copy;
                            }

                            throw Util.wrapException((Throwable)copy);
                        } finally {
                            this._servant_postinvoke(so);
                        }
                    }
                    // Reached only when no servant was available; the loop tries the local route
                    // again.
                    continue;
                }

                InputStream $in = null;

                try {
                    try {
                        // The remote request uses the same boxedRMI name as the local lookup.
                        OutputStream $out = (OutputStream)this._request("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn__long", true);
                        $out.write_value((Serializable)cd, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The whole array is sent as one value typed by the ReposColumn array
                        // class, so its length travels with it.
                        $out.write_value((Serializable)columns, array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn : (array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("[Lcom.torsanor.cmx.server.datalayer.repository.table.ReposColumn;")));
                        // maxRows is the only primitive and goes last.
                        $out.write_long(maxRows);
                        $in = (InputStream)this._invoke($out);
                        // The reply is read as one QueryResult array value; the stub returns it
                        // without comparing its length with the number of columns sent.
                        QueryResult[] $result = (QueryResult[])$in.read_value(array$Lcom$delos$cmx$server$admin$QueryResult != null ? array$Lcom$delos$cmx$server$admin$QueryResult : (array$Lcom$delos$cmx$server$admin$QueryResult = class$("[Lcom.torsanor.cmx.server.admin.QueryResult;")));
                        return $result;
                    } catch (ApplicationException appEx) {
                        $in = (InputStream)appEx.getInputStream();
                        String $_id = $in.read_string();
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }

                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }

                        throw new UnexpectedException($_id);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    this._releaseReply($in);
                }
            }
        } catch (Throwable undeclared) {
            throw this.rethrow$(undeclared);
        }
    }

    /**
     * Overload that adds a String key value and a ComparisonOperator between the column and the
     * ints, and returns one QueryResult.
     */
    public QueryResult getColumnLookupValues(ConnectionData cd, ReposColumn column, String keyValue, ComparisonOperator op, int firstId, int maxRows, boolean forward) throws AccessException, DataAccessException {
        try {
            while(true) {
                if (Util.isLocal(this)) {
                    ServantObject so = null;
                    // A Java String shows up as CORBA_WStringValue in the mangled name, because a
                    // String passed as a value maps to that boxed wide-string type.
                    so = this._servant_preinvoke("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__CORBA_WStringValue__com_torsanor_util_database_sql_ComparisonOperator__long__long__boolean", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if (so != null) {
                        try {
                            // op is copied with the other objects while keyValue is not; the
                            // servant therefore gets its own ComparisonOperator and the caller's
                            // String reference.
                            Object[] arguments = Util.copyObjects(new Object[]{cd, column, op}, this._orb());
                            ConnectionData cdCopy = (ConnectionData)arguments[0];
                            ReposColumn columnCopy = (ReposColumn)arguments[1];
                            ComparisonOperator opCopy = (ComparisonOperator)arguments[2];
                            // Parameters reach the servant in declaration order, with the three
                            // primitives passed as received.
                            return (QueryResult)Util.copyObject(((AdminData)so.servant).getColumnLookupValues(cdCopy, columnCopy, keyValue, opCopy, firstId, maxRows, forward), this._orb());
                        } catch (Throwable thrown) {
                            Object copy = Util.copyObject(thrown, this._orb());
                            if (copy instanceof AccessException) {
                                throw (AccessException)copy;
                            }

                            if (copy instanceof DataAccessException) {
                                throw (DataAccessException)copy;
                            }

                            throw Util.wrapException((Throwable)copy);
                        } finally {
                            this._servant_postinvoke(so);
                        }
                    }
                    continue;
                }

                InputStream $in = null;

                try {
                    try {
                        // Same mangled name as the local lookup, so the server dispatches to this
                        // seven-parameter overload.
                        OutputStream $out = (OutputStream)this._request("getColumnLookupValues__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__CORBA_WStringValue__com_torsanor_util_database_sql_ComparisonOperator__long__long__boolean", true);
                        $out.write_value((Serializable)cd, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        $out.write_value((Serializable)column, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        // keyValue is written as a String value in third position, right after the
                        // column.
                        $out.write_value((Serializable)keyValue, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The operator is written after the key value and before the three
                        // primitives, the same order as the parameters.
                        $out.write_value((Serializable)op, class$com$delos$util$database$sql$ComparisonOperator != null ? class$com$delos$util$database$sql$ComparisonOperator : (class$com$delos$util$database$sql$ComparisonOperator = class$("com.torsanor.util.database.sql.ComparisonOperator")));
                        $out.write_long(firstId);
                        $out.write_long(maxRows);
                        // forward closes the request as a single boolean.
                        $out.write_boolean(forward);
                        $in = (InputStream)this._invoke($out);
                        // One QueryResult is read from the normal reply.
                        return (QueryResult)$in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                    } catch (ApplicationException appEx) {
                        $in = (InputStream)appEx.getInputStream();
                        String $_id = $in.read_string();
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }

                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }

                        throw new UnexpectedException($_id);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    this._releaseReply($in);
                }
            }
        } catch (Throwable undeclared) {
            throw this.rethrow$(undeclared);
        }
    }

  /**
   * Looks up a single value for a column and returns an ObjectDataObject. The third argument is
   * typed Object, so it is marshalled as a CORBA any and the reply is read as an abstract
   * interface.
   */
  public ObjectDataObject getColumnLookupValue(ConnectionData connectionData, ReposColumn column, Object value) throws AccessException, DataAccessException {
    // undeclared checked exceptions (e.g. mapped RemoteExceptions) are rethrown unchecked
    try {
      // The loop restarts after a remarshal and after a null servant; the local code below has no
      // else, so a null servant simply leads to the next pass.
      while (true) {
        if (!(Util.isLocal(this))) {
          InputStream inputStream = null;
          try {
            try {
              // Plain operation name; the request carries two values followed by an any.
              OutputStream outputStream = (OutputStream)_request("getColumnLookupValue", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              outputStream.write_value((Serializable)column, (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
              // Util.writeAny wraps the value in an any together with a type code taken from its
              // run-time class, so the server learns the value's actual type from the request
              // itself.
              Util.writeAny(outputStream, value);
              inputStream = (InputStream)_invoke(outputStream);
              // read_abstract_interface accepts either an object reference or a value for
              // ObjectDataObject, so the result may be a remote reference or a received copy,
              // depending on what the server wrote.
              return (ObjectDataObject)inputStream.read_abstract_interface((class$com$delos$cmx$server$datalayer$access$ObjectDataObject != null) ? class$com$delos$cmx$server$datalayer$access$ObjectDataObject : (class$com$delos$cmx$server$datalayer$access$ObjectDataObject = class$("com.torsanor.cmx.server.datalayer.access.ObjectDataObject")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              // The reply's repository ID selects between the two declared exceptions.
              String exceptionId = inputStream.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw ((AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw ((DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));

              // Any other ID ends as UnexpectedException carrying the ID.
              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
          } finally {
            _releaseReply(inputStream);
          }
        }
        // Local route, placed after the remote branch; if preinvoke returns null the loop runs
        // again because the if below has no else.
        ServantObject servantObject = _servant_preinvoke("getColumnLookupValue", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));

        if (servantObject != null) {
          try {
            // value is copied along with the other two arguments because, typed as Object, it may
            // be of any mutable class.
            Object[] copies = Util.copyObjects(new Object[]{connectionData, column, value}, _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            ReposColumn columnCopy = (ReposColumn)copies[1];
            Object valueCopy = copies[2];
            // The ObjectDataObject from the servant is copied before return, just like the value
            // results of other methods.
            return ((ObjectDataObject)Util.copyObject(((AdminData)servantObject.servant).getColumnLookupValue(connectionDataCopy, columnCopy, valueCopy), _orb()));
          } catch (Throwable throwable) {
            Object exceptionCopy = Util.copyObject(throwable, _orb());
            if (exceptionCopy instanceof AccessException)
              throw (AccessException)exceptionCopy;
            if (exceptionCopy instanceof DataAccessException)
              throw (DataAccessException)exceptionCopy;
            throw Util.wrapException((Throwable)exceptionCopy);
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
   * Single-argument call that returns a Result and declares AccessException and ReposException.
   */
  public Result getTablesForDataAdmin(ConnectionData connectionData) throws AccessException, ReposException
  {
    try {
      while (true) {
        if (!(Util.isLocal(this))) {
          InputStream inputStream = null;
          try {
            try {
              // Plain operation name with one value in the request.
              OutputStream outputStream = (OutputStream)_request("getTablesForDataAdmin", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              inputStream = (InputStream)_invoke(outputStream);
              // The single Result value is read from the reply.
              return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw ((AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

              // Like getStagingTables, this declares ReposException but not DataAccessException,
              // so a DataAccessEx reply becomes UnexpectedException.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              // Thrown from the handler and therefore seen only by the outer catch.
              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
              continue;
            }
          } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
          } finally {
            _releaseReply(inputStream);
          }
        }
        // Local lookup under the plain name; a null result leads to another pass.
        ServantObject servantObject = _servant_preinvoke("getTablesForDataAdmin", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));

        if (servantObject != null) {
          try {
            // With a single object argument, Util.copyObject is applied to it alone instead of
            // building an array.
            ConnectionData connectionDataCopy = (ConnectionData)Util.copyObject(connectionData, _orb());
            // The servant's Result is copied before it is returned.
            return ((Result)Util.copyObject(((AdminData)servantObject.servant).getTablesForDataAdmin(connectionDataCopy), _orb()));
          } catch (Throwable throwable) {
            Object exceptionCopy = Util.copyObject(throwable, _orb());
            if (exceptionCopy instanceof AccessException)
              throw (AccessException)exceptionCopy;
            if (exceptionCopy instanceof ReposException)
              throw (ReposException)exceptionCopy;
            throw Util.wrapException((Throwable)exceptionCopy);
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
   * Sends a ConnectionData, a ReposPackage, a String, two ints and two booleans and returns a
   * QueryResult; three exception types are declared.
   */
  public QueryResult queryRelatedXrefRecords(ConnectionData connectionData, ReposPackage reposPackage, String stringArg, int intArg1, int intArg2, boolean boolArg1, boolean boolArg2)
    throws AccessException, DataAccessException, ReposException
  {
    try {
      while (true) {
        if (!(Util.isLocal(this))) {
          InputStream inputStream = null;
          try {
            try {
              // Plain operation name; seven values follow in parameter order.
              OutputStream outputStream = (OutputStream)_request("queryRelatedXrefRecords", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              outputStream.write_value((Serializable)reposPackage, (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
              // stringArg goes through write_value without a Serializable cast because String
              // already implements Serializable; the effect is the same as the cast used
              // elsewhere.
              outputStream.write_value(stringArg, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              // The primitives follow in parameter order: intArg1, intArg2, boolArg1, boolArg2.
              // Swapping the two booleans here would not be caught by the marshalling, since both
              // are read as booleans.
              outputStream.write_long(intArg1);
              outputStream.write_long(intArg2);
              outputStream.write_boolean(boolArg1);
              outputStream.write_boolean(boolArg2);
              inputStream = (InputStream)_invoke(outputStream);
              // The QueryResult is read from the normal reply.
              return (QueryResult)inputStream.read_value((class$com$delos$cmx$server$admin$QueryResult != null) ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw ((AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw ((DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));

              // ReposEx is the third declared ID; any other ID goes to UnexpectedException below.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
              continue;
            }
          } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
          } finally {
            _releaseReply(inputStream);
          }
        }
        // Local lookup under the plain name.
        ServantObject servantObject = _servant_preinvoke("queryRelatedXrefRecords", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));

        if (servantObject != null) {
          try {
            // Only the two objects are copied; stringArg and the four primitives go to the servant
            // as given.
            Object[] copies = Util.copyObjects(new Object[]{connectionData, reposPackage}, _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            ReposPackage reposPackageCopy = (ReposPackage)copies[1];
            // The QueryResult from the servant is copied before return.
            return ((QueryResult)Util.copyObject(((AdminData)servantObject.servant).queryRelatedXrefRecords(connectionDataCopy, reposPackageCopy, stringArg, intArg1, intArg2, boolArg1, boolArg2), _orb()));
          } catch (Throwable throwable) {
            Object exceptionCopy = Util.copyObject(throwable, _orb());
            if (exceptionCopy instanceof AccessException)
              throw (AccessException)exceptionCopy;
            if (exceptionCopy instanceof DataAccessException)
              throw (DataAccessException)exceptionCopy;
            if (exceptionCopy instanceof ReposException)
              throw (ReposException)exceptionCopy;
            throw Util.wrapException((Throwable)exceptionCopy);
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
     * Sends a ConnectionData, a ReposPackage, a String, two ints and a flag and returns a
     * QueryResult, with three declared exceptions.
     */
    public QueryResult queryLinkedRecords (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposPackage reposPackage, String value, int firstNumber, int secondNumber, boolean flag) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        // No loop: a remarshal request and a missing servant are both handled by calling the
        // method again with the same arguments.
        try {
            // The remote branch returns or throws on every path, so the local code after it runs
            // only for a local stub.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // This try has a single level: the request, the reply handling and the
                    // system-exception mapping share one try, so the finally below runs after any
                    // of them.
                    OutputStream out = (OutputStream)this._request("queryLinkedRecords", true);
                    out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)reposPackage, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                    out.write_value((Serializable)value, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_long(firstNumber);
                    out.write_long(secondNumber);
                    out.write_boolean(flag);
                    in = (InputStream)this._invoke(out);
                    // The QueryResult is read from the normal reply.
                    return (QueryResult)in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                }
                catch (ApplicationException exAny) {
                    in = (InputStream)exAny.getInputStream();
                    // The ID string at the head of the exception reply picks one of three declared
                    // types.
                    String id = in.read_string();
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    // A fourth ID is reported as UnexpectedException.
                    throw new UnexpectedException(id);
                }
                catch (SystemException exSys) {
                    // Catches system exceptions from the request and the invoke only; a system
                    // exception raised while the exception reply is being read comes out of the
                    // catch block above and reaches the caller through rethrow$ without being
                    // mapped.
                    throw Util.mapSystemException(exSys);
                }
                catch (RemarshalException exRem) {
                    // Retries by recursion with in still null, so the finally at this level
                    // releases nothing and the new call handles its own reply.
                    return this.queryLinkedRecords(connectionData, reposPackage, value, firstNumber, secondNumber, flag);
                }
                finally {
                    // Releases the reply after success, after an exception reply and after the
                    // recursive retry returns.
                    this._releaseReply(in);
                }
            }
            // Local lookup under the plain name.
            ServantObject so = this._servant_preinvoke("queryLinkedRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if (so == null) {
                // Without a servant the whole call is repeated, including the locality test.
                return this.queryLinkedRecords(connectionData, reposPackage, value, firstNumber, secondNumber, flag);
            }
            try {
                // Copies connectionData and reposPackage; value, the two ints and the flag go to
                // the servant as given.
                Object[] args = Util.copyObjects(new Object[]{connectionData, reposPackage}, this._orb());
                // The copies are cast back by position and the servant's QueryResult is copied
                // before return.
                return (QueryResult)Util.copyObject(((AdminData)so.servant).queryLinkedRecords((com.torsanor.cmx.server.datalayer.ConnectionData)args[0], (com.torsanor.cmx.server.datalayer.repository.table.ReposPackage)args[1], value, firstNumber, secondNumber, flag), this._orb());
            }
            catch (Throwable exThrow) {
                Object ex = Util.copyObject(exThrow, this._orb());
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                }
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared);
        }
    }

    /**
     * Three-argument Result call with the single-level try and self-calling retry of
     * queryLinkedRecords, declaring AccessException and DataAccessException.
     */
    public Result getDataLineageInfo (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject baseObject, String value) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        // Any throwable from either branch, or from a nested retry, ends in the rethrow$ call at
        // the bottom.
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // Plain operation name; three values follow.
                    OutputStream out = (OutputStream)this._request("getDataLineageInfo", true);
                    out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                    // value follows baseObject, so the server reads ConnectionData,
                    // ReposBaseObject, String in that order.
                    out.write_value((Serializable)value, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                }
                catch (ApplicationException exAny) {
                    in = (InputStream)exAny.getInputStream();
                    String id = in.read_string();
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException exSys) {
                    throw Util.mapSystemException(exSys);
                }
                catch (RemarshalException exRem) {
                    // Retries by recursion; the finally of this level releases nothing because no
                    // reply was received.
                    return this.getDataLineageInfo(connectionData, baseObject, value);
                }
                finally {
                    this._releaseReply(in);
                }
            }
            // Local lookup under the plain name.
            ServantObject so = this._servant_preinvoke("getDataLineageInfo", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if (so == null) {
                // A null servant repeats the whole call, including the locality test, rather than
                // switching straight to the remote branch.
                return this.getDataLineageInfo(connectionData, baseObject, value);
            }
            try {
                // Only the two object arguments are copied; value is passed directly in the call
                // below.
                Object[] args = Util.copyObjects(new Object[]{connectionData, baseObject}, this._orb());
                return (Result)Util.copyObject(((AdminData)so.servant).getDataLineageInfo((com.torsanor.cmx.server.datalayer.ConnectionData)args[0], (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)args[1], value), this._orb());
            }
            catch (Throwable exThrow) {
                Object ex = Util.copyObject(exThrow, this._orb());
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                }
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared);
        }
    }

    /**
     * Adds a Paging after the String; otherwise it matches getDataLineageInfo in structure, retry
     * style and declared exceptions.
     */
    public Result getXrefHistory (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject baseObject, String value, com.torsanor.cmx.server.datalayer.Paging paging) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // Plain operation name; four values follow in parameter order.
                    OutputStream out = (OutputStream)this._request("getXrefHistory", true);
                    out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                    out.write_value((Serializable)value, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // Paging is written last, after the String.
                    out.write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
                    in = (InputStream)this._invoke(out);
                    return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                }
                catch (ApplicationException exAny) {
                    in = (InputStream)exAny.getInputStream();
                    String id = in.read_string();
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException exSys) {
                    throw Util.mapSystemException(exSys);
                }
                catch (RemarshalException exRem) {
                    // Retries by calling itself with the same four arguments.
                    return this.getXrefHistory(connectionData, baseObject, value, paging);
                }
                finally {
                    this._releaseReply(in);
                }
            }
            ServantObject so = this._servant_preinvoke("getXrefHistory", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if (so == null) {
                // Without a servant the method calls itself, which re-tests locality.
                return this.getXrefHistory(connectionData, baseObject, value, paging);
            }
            try {
                // paging is copied along with the two objects and read back from args[2]; value
                // stays outside the array, so args[2] is not the third parameter.
                Object[] args = Util.copyObjects(new Object[]{connectionData, baseObject, paging}, this._orb());
                return (Result)Util.copyObject(((AdminData)so.servant).getXrefHistory((com.torsanor.cmx.server.datalayer.ConnectionData)args[0], (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)args[1], value, (com.torsanor.cmx.server.datalayer.Paging)args[2]), this._orb());
            }
            catch (Throwable exThrow) {
                Object ex = Util.copyObject(exThrow, this._orb());
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                }
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sends a ConnectionData, a ReposPackage and two Strings and returns a Result;
     * AccessException, DataAccessException and ReposException are declared.
     */
    public Result getDataXrefComparisonInfo(ConnectionData con, ReposPackage rp, String value1, String value2)
        throws AccessException, DataAccessException, ReposException
    {
        // The outer try catches anything the loop throws and rethrows it unchanged at the bottom.
        try {
            // Retries on remarshal and while no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    // Here the SystemException handler sits outside the try that owns the finally,
                    // so the reply is released before a system exception is mapped.
                    try {
                        // in is declared inside the outer try, so it exists only for the current
                        // remote attempt.
                        InputStream _in = null;
                        try {
                            OutputStream _out = (OutputStream)_request("getDataXrefComparisonInfo", true);
                            _out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _out.write_value((Serializable)rp, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                            // value1 and value2 are both written as String values in parameter
                            // order; the server tells them apart only by position.
                            _out.write_value(value1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _out.write_value(value2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _in = (InputStream)_invoke(_out);
                            return (Result)_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        }
                        catch(ApplicationException _ex) {
                            _in = (InputStream)_ex.getInputStream();
                            // The repository ID selects among the three declared exceptions.
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) {
                            // Restarts the loop after the inner finally has run.
                            continue;
                        }
                        finally {
                            // Releases the reply on every exit from the inner try, with in null
                            // after a remarshal.
                            _releaseReply(_in);
                        }
                    }
                    catch(SystemException ex) {
                        // Maps system exceptions raised anywhere in the remote attempt, including
                        // inside the exception-reply handler.
                        throw Util.mapSystemException(ex);
                    }
                }
                // Local lookup under the plain name.
                ServantObject so = _servant_preinvoke("getDataXrefComparisonInfo", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(so == null)
                    continue;
                try {
                    // Copies con and rp in one call; value1 and value2 are passed as the caller's
                    // references.
                    Object os[] = Util.copyObjects(new Object[]{con, rp}, _orb());
                    ConnectionData _con = (ConnectionData)os[0];
                    ReposPackage _rp = (ReposPackage)os[1];
                    // The servant receives the copies in parameter order.
                    Result result = ((AdminData)so.servant).getDataXrefComparisonInfo(_con, _rp, value1, value2);
                    return (Result)Util.copyObject(result, _orb());
                }
                catch(AccessException _ex) {
                    // The local route catches each declared exception in its own block instead of
                    // testing instanceof on a copy; each block still copies the exception before
                    // throwing, so the caller never holds the servant's exception object.
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (AccessException)_exc;
                }
                catch(DataAccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (DataAccessException)_exc;
                }
                catch(ReposException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (ReposException)_exc;
                }
                catch(Throwable _ex) {
                    // Anything else, runtime exceptions and errors included, is copied and wrapped
                    // in a RemoteException.
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw Util.wrapException((Throwable)_exc);
                }
                finally {
                    _servant_postinvoke(so);
                }
            }
        }
        catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Takes only a ConnectionData and returns a String; AccessException and DataAccessException
     * are declared.
     */
    public String generateNewRowId(ConnectionData con)
        throws AccessException, DataAccessException
    {
        try {
            // Retries on remarshal and while no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    try {
                        InputStream _in = null;
                        try {
                            // Plain operation name with one value in the request.
                            OutputStream _out = (OutputStream)_request("generateNewRowId", true);
                            _out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _in = (InputStream)_invoke(_out);
                            // The result is read as a String value, the same encoding other
                            // methods use for String arguments.
                            return (String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        }
                        catch(ApplicationException _ex) {
                            _in = (InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) {
                            continue;
                        }
                        finally {
                            _releaseReply(_in);
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }
                // Local lookup under the plain name.
                ServantObject so = _servant_preinvoke("generateNewRowId", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(so == null)
                    continue;
                try {
                    // Only the ConnectionData is copied on the way in.
                    ConnectionData _con = (ConnectionData)Util.copyObject(con, _orb());
                    String s = ((AdminData)so.servant).generateNewRowId(_con);
                    // The String result is returned without copying, unlike the object results of
                    // other methods.
                    return s;
                }
                catch(AccessException _ex) {
                    // Declared exceptions are copied before they are thrown, so the caller's
                    // exception is independent of the servant.
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (AccessException)_exc;
                }
                catch(DataAccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (DataAccessException)_exc;
                }
                catch(Throwable _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw Util.wrapException((Throwable)_exc);
                }
                finally {
                    _servant_postinvoke(so);
                }
            }
        }
        catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData, a ReposBaseObject and pkeySource and returns a Result, declaring
     * three exceptions.
     */
    public Result getBaseObjectByPkeySource(ConnectionData con, ReposBaseObject baseObject, String pkeySource)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            // Retries on remarshal and while no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    try {
                        InputStream _in = null;
                        try {
                            // Plain operation name; three values follow in parameter order.
                            OutputStream _out = (OutputStream)_request("getBaseObjectByPkeySource", true);
                            _out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _out.write_value((Serializable)baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // pkeySource is written as a String value with no cast, in third
                            // position.
                            _out.write_value(pkeySource, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _in = (InputStream)_invoke(_out);
                            return (Result)_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        }
                        catch(ApplicationException _ex) {
                            _in = (InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // Any ID other than the three declared ones becomes
                            // UnexpectedException.
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) {
                            continue;
                        }
                        finally {
                            _releaseReply(_in);
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }
                // Local lookup under the plain name.
                ServantObject so = _servant_preinvoke("getBaseObjectByPkeySource", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(so == null)
                    continue;
                try {
                    // pkeySource is passed through uncopied; the two object arguments are copied
                    // together.
                    Object os[] = Util.copyObjects(new Object[]{con, baseObject}, _orb());
                    ConnectionData _con = (ConnectionData)os[0];
                    ReposBaseObject _baseObject = (ReposBaseObject)os[1];
                    // The servant receives the copies and the original String.
                    Result result = ((AdminData)so.servant).getBaseObjectByPkeySource(_con, _baseObject, pkeySource);
                    return (Result)Util.copyObject(result, _orb());
                }
                catch(AccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (AccessException)_exc;
                }
                catch(DataAccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (DataAccessException)_exc;
                }
                catch(ReposException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (ReposException)_exc;
                }
                catch(Throwable _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw Util.wrapException((Throwable)_exc);
                }
                finally {
                    _servant_postinvoke(so);
                }
            }
        }
        catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * Three-argument Result call with three declared exceptions. It retries with a for loop and
	 * refers to the stub as _AdminData_Stub.this, which in this top-level class is the same object
	 * as this.
	 */
	public Result getBaseObjectByRowIdXref(ConnectionData connectionData, ReposBaseObject baseObj, String string)
		throws AccessException, DataAccessException, ReposException
	{
		try
		{
			// for with no condition loops until a return or throw, just like while (true)
			// elsewhere.
			for (;;)
			{
				// Local and remote routes are chosen afresh on every pass.
				if (!Util.isLocal(_AdminData_Stub.this))
				{
					InputStream in = null;
					try
					{
						try
						{
							// Plain operation name; the request carries connectionData, baseObj
							// and string in that order.
							OutputStream out = (OutputStream)_request("getBaseObjectByRowIdXref", true);
							out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData :
								(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable)baseObj,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject :
								(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
							// The String parameter is written as a value typed by the String
							// class.
							out.write_value((Serializable)string,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							in = (InputStream)_invoke(out);
							return (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result :
										(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						}
						catch (RemarshalException remarshalException)
						{
							// This handler comes before the ApplicationException handler; the
							// order has no effect because the two types are unrelated.
							continue;
						}
						catch (ApplicationException applicationException)
						{
							in = (InputStream)applicationException.getInputStream();
							String $_id = in.read_string();
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :
									(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
									(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException :
									(class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
							{
								// Reached for any ID other than AccessEx, DataAccessEx and
								// ReposEx.
								throw new UnexpectedException($_id);
							}
						}
					}
					catch (SystemException systemException)
					{
						// Maps system exceptions from the request, the invoke and the handlers
						// above.
						throw Util.mapSystemException(systemException);
					}
					finally
					{
						_releaseReply(in);
					}
				}
				// Local lookup under the plain name.
				ServantObject so = _servant_preinvoke("getBaseObjectByRowIdXref", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData :
							(class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// No servant on this pass; the loop tries again.
				if (so == null)
					continue;
				try
				{
					Object $args[] = Util.copyObjects(new Object[]{connectionData, baseObj}, _orb());
					// The parameters themselves are overwritten with the copies, so after this
					// point connectionData and baseObj no longer refer to the caller's objects.
					connectionData = (ConnectionData)$args[0];
					baseObj = (ReposBaseObject)$args[1];
					// string is passed to the servant without copying.
					Result $result = ((AdminData)so.servant).getBaseObjectByRowIdXref(connectionData, baseObj, string);
					// The result is copied before it is handed back.
					$result = (Result)Util.copyObject($result, _orb());
					return $result;
				}
				catch (Throwable ex)
				{
					Object exCopy = Util.copyObject(ex, _orb());
					if (exCopy instanceof AccessException)
					throw (AccessException)exCopy;
					if (exCopy instanceof DataAccessException)
					throw (DataAccessException)exCopy;
					if (exCopy instanceof ReposException)
					throw (ReposException)exCopy;
					throw Util.wrapException((Throwable)exCopy);
				}
				finally
				{
					_servant_postinvoke(so);
				}
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sends a ConnectionData, a String, a List and another String and returns a Result;
	 * AccessException and DataAccessException are declared.
	 */
	public Result getBvt(ConnectionData connectionData, String string, List list, String string2)
		throws AccessException, DataAccessException
	{
		try
		{
			for (;;)
			{
				if (!Util.isLocal(_AdminData_Stub.this))
				{
					InputStream in = null;
					try
					{
						try
						{
							// Plain operation name; four values in parameter order.
							OutputStream out = (OutputStream)_request("getBvt", true);
							out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData :
								(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The first String goes second on the wire, before the List.
							out.write_value((Serializable)string,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							// The List is written with Util.writeAbstractObject because List is an
							// interface: a remote object is sent as an object reference and
							// anything else as a value.
							Util.writeAbstractObject(out, list);
							// The second String goes last, after the List.
							out.write_value((Serializable)string2,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							in = (InputStream)_invoke(out);
							return (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result :
										(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						}
						catch (RemarshalException remarshalException)
						{
							// Remarshal restarts the for loop.
							continue;
						}
						catch (ApplicationException applicationException)
						{
							in = (InputStream)applicationException.getInputStream();
							String $_id = in.read_string();
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :
									(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
									(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
							{
								throw new UnexpectedException($_id);
							}
						}
					}
					catch (SystemException systemException)
					{
						throw Util.mapSystemException(systemException);
					}
					finally
					{
						_releaseReply(in);
					}
				}
				// Local lookup under the plain name.
				ServantObject so = _servant_preinvoke("getBvt", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData :
							(class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				if (so == null)
					continue;
				try
				{
					// list is copied together with connectionData, so the servant works on its own
					// copy of the List and its elements; both Strings are passed as they are.
					Object $args[] = Util.copyObjects(new Object[]{connectionData, list}, _orb());
					connectionData = (ConnectionData)$args[0];
					list = (List)$args[1];
					// The servant sees the copied list in third position, between the two Strings.
					Result $result = ((AdminData)so.servant).getBvt(connectionData, string, list, string2);
					$result = (Result)Util.copyObject($result, _orb());
					return $result;
				}
				catch (Throwable ex)
				{
					Object exCopy = Util.copyObject(ex, _orb());
					if (exCopy instanceof AccessException)
					throw (AccessException)exCopy;
					if (exCopy instanceof DataAccessException)
					throw (DataAccessException)exCopy;
					throw Util.wrapException((Throwable)exCopy);
				}
				finally
				{
					_servant_postinvoke(so);
				}
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Returns a BvtResult for a ConnectionData, a ReposBaseObject and a String. Only
	 * DataAccessException is declared, so there is a single ID test on the remote reply and a
	 * single instanceof test on the local one.
	 */
	public BvtResult getBvtResult(ConnectionData connectionData, ReposBaseObject baseObj, String string)
		throws DataAccessException
	{
		try
		{
			for (;;)
			{
				if (!Util.isLocal(_AdminData_Stub.this))
				{
					InputStream in = null;
					try
					{
						try
						{
							// Plain operation name; three values in parameter order.
							OutputStream out = (OutputStream)_request("getBvtResult", true);
							out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData :
								(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable)baseObj,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject :
								(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
							out.write_value((Serializable)string,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							in = (InputStream)_invoke(out);
							// The reply value is read as a BvtResult, the only use of that cached
							// type.
							return (BvtResult)in.read_value((class$com$delos$cmx$server$admin$BvtResult != null) ? class$com$delos$cmx$server$admin$BvtResult :
										(class$com$delos$cmx$server$admin$BvtResult = class$("com.torsanor.cmx.server.admin.BvtResult")));
						}
						catch (RemarshalException remarshalException)
						{
							continue;
						}
						catch (ApplicationException applicationException)
						{
							in = (InputStream)applicationException.getInputStream();
							String $_id = in.read_string();
							// An AccessEx or ReposEx reply from the server does not match here and
							// is reported as UnexpectedException.
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
									(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
							{
								// Any ID other than DataAccessEx ends here.
								throw new UnexpectedException($_id);
							}
						}
					}
					catch (SystemException systemException)
					{
						throw Util.mapSystemException(systemException);
					}
					finally
					{
						_releaseReply(in);
					}
				}
				ServantObject so = _servant_preinvoke("getBvtResult", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData :
							(class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				if (so == null)
					continue;
				try
				{
					// Copies connectionData and baseObj; string stays as passed.
					Object $args[] = Util.copyObjects(new Object[]{connectionData, baseObj}, _orb());
					connectionData = (ConnectionData)$args[0];
					baseObj = (ReposBaseObject)$args[1];
					// The servant receives the copied parameters, which have replaced the caller's
					// references in this method.
					BvtResult $result = ((AdminData)so.servant).getBvtResult(connectionData, baseObj, string);
					$result = (BvtResult)Util.copyObject($result, _orb());
					return $result;
				}
				catch (Throwable ex)
				{
					Object exCopy = Util.copyObject(ex, _orb());
					// On the local route every throwable other than DataAccessException is wrapped
					// into a RemoteException.
					if (exCopy instanceof DataAccessException)
					throw (DataAccessException)exCopy;
					throw Util.wrapException((Throwable)exCopy);
				}
				finally
				{
					_servant_postinvoke(so);
				}
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Returns a List for a single ConnectionData and declares only DataAccessException.
     */
    public java.util.List getCustomFuncDataObjects(com.torsanor.cmx.server.datalayer.ConnectionData connectionData)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        // The outer try passes anything thrown by either route to rethrow$ unchanged.
        try {
            // loops again when the local servant is unavailable or the request has to be remarshalled
            while (true) {
                // Local route first; a null servant loops back to this test.
                if (Util.isLocal(this)) {
                    // The interface class is passed as the AdminData.class literal rather than
                    // through the cached field used by most other methods.
                    ServantObject so = _servant_preinvoke("getCustomFuncDataObjects", AdminData.class);
                    // No servant on this pass, so the loop tries again.
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the ConnectionData is copied; the servant gets no other argument.
                        com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
                        java.util.List result = ((AdminData) so.servant).getCustomFuncDataObjects(connectionData_copy);
                        // The List is copied before it is returned, so the caller gets its own
                        // list and elements.
                        return (java.util.List)Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getCustomFuncDataObjects", true);
                        out.write_value((java.io.Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        // List is an interface, so the reply is read with read_abstract_interface,
                        // which yields either an object reference or a value depending on what the
                        // server wrote.
                        return (java.util.List)in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                    } catch (org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        // The exception reply's ID is compared with the single declared
                        // DataAccessEx ID.
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else {
                            // Any other ID becomes UnexpectedException.
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException ex) {}
                } catch (org.omg.CORBA.SystemException ex) {
                    // Maps system exceptions from the remote attempt, including those raised while
                    // reading an exception reply.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Also runs after the empty remarshal handler, releasing the reply before the
                    // while loop goes round again.
                    _releaseReply(in);
                }
            }
        } catch (Throwable e_) {
            throw rethrow$(e_);
        }
    }

    /**
     * Returns a List for a ConnectionData and a classId String, with the same routes and single
     * declared exception as getCustomFuncDataObjects.
     */
    public java.util.List getCustomFunctions(com.torsanor.cmx.server.datalayer.ConnectionData connData, String classId)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            // loops again when the local servant is unavailable or the request has to be remarshalled
            while (true) {
                // Local route first, retried while preinvoke returns null.
                if (Util.isLocal(this)) {
                    // The AdminData.class literal is passed as the required servant type.
                    ServantObject so = _servant_preinvoke("getCustomFunctions", AdminData.class);
                    if (so == null) {
                        continue;
                    }
                    try {
                        // classId reaches the servant uncopied; only the ConnectionData is copied.
                        com.torsanor.cmx.server.datalayer.ConnectionData connData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connData, _orb());
                        java.util.List result = ((AdminData) so.servant).getCustomFunctions(connData_copy, classId);
                        // The returned List is copied for the caller.
                        return (java.util.List)Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getCustomFunctions", true);
                        out.write_value((java.io.Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // classId follows the ConnectionData on the wire.
                        out.write_value(classId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        // The List result is read as an abstract interface, either a reference or
                        // a value.
                        return (java.util.List)in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                    } catch (org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException ex) {}
                } catch (org.omg.CORBA.SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    // Releases the reply on every exit, and after a remarshal before the next
                    // pass.
                    _releaseReply(in);
                }
            }
        } catch (Throwable e_) {
            throw rethrow$(e_);
        }
    }

    /**
     * void call that sends a ConnectionData, five Strings and a String array, and declares
     * DataAccessException and ReposException.
     */
    public void executeFunction(com.torsanor.cmx.server.datalayer.ConnectionData connData, String userName, String sessionId, String requestId, String classId, String functionName, String[] args)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            // loops again when the local servant is unavailable or the request has to be remarshalled
            while (true) {
                // Local route first; the remote code below runs only for a non-local stub.
                if (Util.isLocal(this)) {
                    // Passes the AdminData.class literal as the type the servant must implement.
                    ServantObject so = _servant_preinvoke("executeFunction", AdminData.class);
                    if (so == null) {
                        continue;
                    }
                    try {
                        // The args array is copied with connData because an array can be changed
                        // even when its elements are Strings; the five String parameters are
                        // passed directly.
                        Object argsCopy[] = Util.copyObjects(new Object[] {connData, args}, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData connData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)argsCopy[0];
                        // The copied array replaces args only in the servant call, so the caller's
                        // array is not the one the servant sees.
                        String[] args_copy = (String[])argsCopy[1];
                        ((AdminData) so.servant).executeFunction(connData_copy, userName, sessionId, requestId, classId, functionName, args_copy);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                        }
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                    // Reached after the finally has released the servant; there is no result to
                    // copy, so the local route simply returns.
                    return;
                }
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // Plain operation name; seven values follow.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("executeFunction", true);
                        out.write_value((java.io.Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value(userName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(sessionId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(requestId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(classId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(functionName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        // The String array goes last as one value typed by the String array class,
                        // after the five Strings written in parameter order.
                        out.write_value(args, (array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;"))));
                        // No reply value is read for a void operation; in stays null for the
                        // finally on this path.
                        _invoke(out);
                        return;
                    } catch (org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        // The exception reply's ID picks one of the two declared types.
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }
                        // This second test uses if-else, so any ID other than the two declared
                        // ones ends in UnexpectedException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException ex) {}
                } catch (org.omg.CORBA.SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    // Releases the exception reply if one was read; after a normal return or a
                    // remarshal, in is null.
                    _releaseReply(in);
                }
            }
        } catch (Throwable e_) {
            throw rethrow$(e_);
        }
    }

    /**
     * void call that sends a ConnectionData, a ReposBaseObject and three Strings;
     * DataAccessException is the only declared exception.
     */
    public void linkRecords(ConnectionData data, ReposBaseObject record, String value1, String value2, String value3)
        throws DataAccessException
    {
        try
        {
        // The do-while (true) loop plays the same part as while (true) elsewhere: continue
        // retries, break after a successful remote call ends the method, and the local route
        // returns from inside.
        do
        {
            // Remote route in this if; the local code below runs on the same pass only for a local
            // stub.
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    // Plain operation name; five values in parameter order.
                    OutputStream out = (OutputStream)_request("linkRecords", true);
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value((Serializable)record, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? 
                        class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                    out.write_value(value1, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(value2, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(value3, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    // A successful void call returns nothing to read, so control goes on to the
                    // finally and the break below.
                    _invoke(out);
                }
                catch(ApplicationException ex)
                {
                    // This inner try maps a system exception raised while the exception reply is
                    // being read; one thrown by _request or _invoke is not caught by this method's
                    // handlers and reaches the caller through rethrow$ without mapping.
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      // The ID string is compared only with the DataAccessEx ID.
                      String repositoryId = in.read_string();
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      // Any other ID is reported as UnexpectedException.
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  // continue in a do-while jumps to the condition, which is always true, so the
                  // loop restarts at the locality test.
                  continue;
                }
                finally
                {
                  // Releases the exception reply when there was one; in is null after a normal
                  // call.
                  _releaseReply(in);
                }
                // Reached only after _invoke returned normally; break leaves the loop and the
                // method returns with nothing read from the reply.
                break;
            }
            // Local lookup under the plain name; a null result lets the do-while start another
            // pass.
            ServantObject servant = _servant_preinvoke("linkRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // Copies data and record; the three Strings are passed as given.
                    Object copies[] = Util.copyObjects(new Object[] {
                        data, record
                    }, _orb());
                    data = (ConnectionData)copies[0];
                    record = (ReposBaseObject)copies[1];
                    ((AdminData)servant.servant).linkRecords(data, record, value1, value2, value3);
                    // A void servant call leaves nothing to copy back, so the method returns
                    // directly.
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    throw Util.wrapException(copy);
                }
                finally
                {
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * void call with a ConnectionData, a ReposBaseObject and one String, built like linkRecords
     * including its do-while loop and break.
     */
    public void unlinkRecords(ConnectionData data, ReposBaseObject record, String value)
        throws DataAccessException
    {
        try
        {
        // The same retry scheme as linkRecords: continue retries, break ends the method after a
        // remote success.
        do
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    // Plain operation name; three values in parameter order.
                    OutputStream out = (OutputStream)_request("unlinkRecords", true);
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value((Serializable)record, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? 
                        class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                    out.write_value(value, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    // Nothing is read from the reply of this void operation and the stream is not
                    // kept, so in stays null unless an exception reply arrives.
                    _invoke(out);
                }
                catch(ApplicationException ex)
                {
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      // The only declared ID is DataAccessEx.
                      String repositoryId = in.read_string();
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  // Jumps to the always-true condition and restarts at the locality test.
                  continue;
                }
                finally
                {
                  _releaseReply(in);
                }
                // Ends the loop after a successful remote call.
                break;
            }
            ServantObject servant = _servant_preinvoke("unlinkRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // Copies data and record; value is passed directly.
                    Object copies[] = Util.copyObjects(new Object[] {
                        data, record
                    }, _orb());
                    data = (ConnectionData)copies[0];
                    record = (ReposBaseObject)copies[1];
                    ((AdminData)servant.servant).unlinkRecords(data, record, value);
                    // Returns once the servant finishes, with the finally ending the local
                    // dispatch.
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    throw Util.wrapException(copy);
                }
                finally
                {
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Same argument types, exceptions and flow as unlinkRecords, sent under the operation name
     * unlinkAllRecords.
     */
    public void unlinkAllRecords(ConnectionData data, ReposBaseObject record, String value)
        throws DataAccessException
    {
        try
        {
        do
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    // The operation name is the only difference from unlinkRecords on the wire.
                    OutputStream out = (OutputStream)_request("unlinkAllRecords", true);
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value((Serializable)record, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? 
                        class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                    out.write_value(value, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    // No reply value is read for this void call.
                    _invoke(out);
                }
                catch(ApplicationException ex)
                {
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      String repositoryId = in.read_string();
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  // Restarts the loop at the locality test.
                  continue;
                }
                finally
                {
                  _releaseReply(in);
                }
                // Ends the method after the remote call succeeded.
                break;
            }
            // Local lookup under the plain name.
            ServantObject servant = _servant_preinvoke("unlinkAllRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // Copies data and record; value stays as passed.
                    Object copies[] = Util.copyObjects(new Object[] {
                        data, record
                    }, _orb());
                    data = (ConnectionData)copies[0];
                    record = (ReposBaseObject)copies[1];
                    ((AdminData)servant.servant).unlinkAllRecords(data, record, value);
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    throw Util.wrapException(copy);
                }
                finally
                {
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sends a ConnectionData, two Strings and a boolean and returns a QueryResult, declaring only
     * DataAccessException.
     */
    public QueryResult getChain(ConnectionData data, String value1, String value2, boolean flag)
        throws DataAccessException
    {
        try
        {
        // do-while (true) loop; each pass either returns, throws or continues.
        do
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    // Plain operation name; four values in parameter order.
                    OutputStream out = (OutputStream)_request("getChain", true);
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value(value1, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(value2, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    // The boolean flag closes the request.
                    out.write_boolean(flag);
                    in = (InputStream)_invoke(out);
                    // Returns straight from the try, so unlike the void methods of this group
                    // there is no break; the finally still releases the reply.
                    QueryResult result = (QueryResult)in.read_value((class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult"))));
                    return result;
                }
                catch(ApplicationException ex)
                {
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      String repositoryId = in.read_string();
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  // Restarts at the locality test after the finally has run.
                  continue;
                }
                finally
                {
                  _releaseReply(in);
                }
            }
            // Reached on a local stub, since the remote branch always returns, throws or
            // continues.
            ServantObject servant = _servant_preinvoke("getChain", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // data is overwritten with its copy; the two Strings and the flag pass
                    // unchanged.
                    data = (ConnectionData)Util.copyObject(data, _orb());
                    QueryResult result = ((AdminData)servant.servant).getChain(data, value1, value2, flag);
                    // The servant's QueryResult is copied before it is returned.
                    result = (QueryResult)Util.copyObject(result, _orb());
                    return result;
                }
                catch(Throwable throwable)
                {
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    throw Util.wrapException(copy);
                }
                finally
                {
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

	/**
	 * Sends a ConnectionData, a ReposPackage, two Strings and a boolean and returns a Result. It
	 * declares java.lang.Exception, so callers have to catch or declare Exception.
	 */
	public Result getDataComparison(ConnectionData a1, ReposPackage a2,
			String a3, String a4, boolean a5) throws java.lang.Exception {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// Plain operation name; five values in parameter order.
							OutputStream out = (OutputStream) _request(
									"getDataComparison", true);
							out
									.write_value((Serializable) a1,
											(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
													: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out
									.write_value((Serializable) a2,
											(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage
													: (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))));
							out
									.write_value(
											(Serializable) a3,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a4,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							// The boolean a5 goes last.
							out.write_boolean(a5);
							in = (InputStream) _invoke(out);
							// One Result value is read from the normal reply.
							return (Result) in
									.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
											: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						} catch (ApplicationException $ex) {
							in = (InputStream) $ex.getInputStream();
							String _id = in.read_string();
							// The only ID accepted is the one for java.lang.Exception itself; a
							// reply carrying any other exception ID becomes UnexpectedException.
							if (_id.equals("IDL:java/lang/Ex:1.0")) {
								throw (java.lang.Exception) in
										.read_value(class$java$lang$Exception != null ? class$java$lang$Exception
												: (class$java$lang$Exception = class$("java.lang.Exception")));
							} else {
								// Any ID other than the java.lang.Exception one ends here.
								throw new UnexpectedException(_id);
							}
						} catch (RemarshalException $rm) {
							continue;
						}
					} catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					} finally {
						_releaseReply(in);
					}
				} else {
					// Local lookup under the plain name.
					ServantObject $so = _servant_preinvoke("getDataComparison",
							(class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData
									: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					// No servant on this pass, so the loop goes round again.
					if ($so == null) {
						continue;
					}
					try {
						// Copies a1 and a2; the two Strings and the boolean are passed as given.
						Object[] $args = Util
								.copyObjects(new Object[] { a1, a2 }, _orb());
						ConnectionData copy1 = (ConnectionData) $args[0];
						ReposPackage copy2 = (ReposPackage) $args[1];
						Result $result = ((AdminData) $so.servant)
								.getDataComparison(copy1, copy2, a3, a4, a5);
						// The servant's Result is copied for the caller.
						return (Result) Util.copyObject($result, _orb());
					} catch (Throwable $ex) {
						Object copy = Util.copyObject($ex, _orb());
						// On the local route every Exception, checked or runtime, passes this test
						// and is rethrown as a copy; only Errors and other non-Exception
						// throwables are wrapped.
						if (copy instanceof java.lang.Exception)
							throw (java.lang.Exception) copy;
						else
							throw Util.wrapException((java.lang.Throwable) copy);
					} finally {
						_servant_postinvoke($so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Seven arguments, a ConnectionData, two Strings, two ints, a Paging and a boolean, returning
	 * a Result with DataAccessException and AccessException declared.
	 */
	public Result fetchOrigMatchTreeData(ConnectionData a1, String a2,
			String a3, int a4, int a5, Paging a6, boolean a7)
			throws DataAccessException, AccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// Plain operation name; seven values in parameter order.
							OutputStream out = (OutputStream) _request(
									"fetchOrigMatchTreeData", true);
							out
									.write_value((Serializable) a1,
											(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
													: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out
									.write_value(
											(Serializable) a2,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a3,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							// a4 and a5 are written between the two Strings and the Paging, so the
							// wire order mixes values and primitives exactly as the parameter list
							// does.
							out.write_long(a4);
							out.write_long(a5);
							out
									.write_value((Serializable) a6,
											(class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging
													: (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging"))));
							// a7 is the last value on the wire.
							out.write_boolean(a7);
							in = (InputStream) _invoke(out);
							return (Result) in
									.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
											: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						} catch (ApplicationException $ex) {
							in = (InputStream) $ex.getInputStream();
							String _id = in.read_string();
							// DataAccessEx is tested first and AccessEx second; with exact
							// matching only one can succeed.
							if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
								throw (DataAccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException
												: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							} else if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
												: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							} else {
								throw new UnexpectedException(_id);
							}
						} catch (RemarshalException $rm) {
							continue;
						}
					} catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					} finally {
						_releaseReply(in);
					}
				} else {
					// Local lookup under the plain name.
					ServantObject $so = _servant_preinvoke("fetchOrigMatchTreeData",
							(class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData
									: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					if ($so == null) {
						continue;
					}
					try {
						// Copies a1 and a6, the two objects that are not Strings, and reads them
						// back as $args[0] and $args[1].
						Object[] $args = Util
								.copyObjects(new Object[] { a1, a6 }, _orb());
						ConnectionData copy1 = (ConnectionData) $args[0];
						Paging copy2 = (Paging) $args[1];
						// The servant gets the copies in their original positions, with the
						// Strings and primitives in between.
						Result $result = ((AdminData) $so.servant)
								.fetchOrigMatchTreeData(copy1, a2, a3, a4, a5,
										copy2, a7);
						return (Result) Util.copyObject($result, _orb());
					} catch (Throwable $ex) {
						Object copy = Util.copyObject($ex, _orb());
						if (copy instanceof DataAccessException)
							throw (DataAccessException) copy;
						else if (copy instanceof AccessException)
							throw (AccessException) copy;
						else
							throw Util.wrapException((java.lang.Throwable) copy);
					} finally {
						_servant_postinvoke($so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sends a ConnectionData, three Strings and a boolean and returns a Result; the declared pair
	 * is tested in the order DataAccessException, then AccessException.
	 */
	public Result getOrigMatchTreeElementIndex(ConnectionData a1, String a2,
			String a3, String a4, boolean a5) throws DataAccessException,
			AccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// Plain operation name; five values in parameter order.
							OutputStream out = (OutputStream) _request(
									"getOrigMatchTreeElementIndex", true);
							out
									.write_value((Serializable) a1,
											(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
													: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out
									.write_value(
											(Serializable) a2,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a3,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a4,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							// The boolean a5 closes the request.
							out.write_boolean(a5);
							in = (InputStream) _invoke(out);
							return (Result) in
									.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
											: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						} catch (ApplicationException $ex) {
							in = (InputStream) $ex.getInputStream();
							String _id = in.read_string();
							// An exact match on the DataAccessEx ID reads that exception's value
							// from the rest of the reply.
							if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
								throw (DataAccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException
												: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							} else if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
												: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							} else {
								throw new UnexpectedException(_id);
							}
						} catch (RemarshalException $rm) {
							continue;
						}
					} catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					} finally {
						_releaseReply(in);
					}
				} else {
					ServantObject $so = _servant_preinvoke(
							"getOrigMatchTreeElementIndex",
							(class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData
									: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					if ($so == null) {
						continue;
					}
					try {
						// Only a1 needs copying; the three Strings and the boolean are passed as
						// they are.
						ConnectionData copy1 = (ConnectionData) Util.copyObject(a1,
								_orb());
						// The servant receives the copied ConnectionData first, as in the
						// parameter list.
						Result $result = ((AdminData) $so.servant)
								.getOrigMatchTreeElementIndex(copy1, a2, a3, a4, a5);
						return (Result) Util.copyObject($result, _orb());
					} catch (Throwable $ex) {
						Object copy = Util.copyObject($ex, _orb());
						if (copy instanceof DataAccessException)
							throw (DataAccessException) copy;
						else if (copy instanceof AccessException)
							throw (AccessException) copy;
						else
							throw Util.wrapException((java.lang.Throwable) copy);
					} finally {
						_servant_postinvoke($so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Returns a Result for a ConnectionData and two Strings, tableName and currentRowId, sent in
     * that order; DataAccessException and AccessException are declared.
     */
    public Result
            getRowIdForRowIdXref(ConnectionData connectionData, String tableName, String currentRowId)
            throws DataAccessException, AccessException {
        // checked remote exceptions are passed on undeclared
        try {
            // Each pass tests locality again, so a remarshal or a missing servant can switch
            // routes.
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // Plain operation name; three values follow.
                            OutputStream out =
                                    (OutputStream) _request("getRowIdForRowIdXref", true);

                            out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) tableName,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            out.write_value((Serializable) currentRowId,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                            in = (InputStream) _invoke(out);

                            // A single Result value is read from the normal reply.
                            return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch(ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();

                            // The ID at the head of the exception reply selects the exception to
                            // read.
                            String exId = in.read_string();
                            if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(exId);
                        } catch(RemarshalException remarshalEx) {
                            // Restarts the loop; the finally runs first with in still null.
                            continue;
                        }
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                }

                // Local lookup under the plain name.
                ServantObject servantObject =
                        _servant_preinvoke("getRowIdForRowIdXref", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantObject == null)
                    continue;

                try {
                    // connectionData is the only argument copied; the two String parameters are
                    // handed over unchanged.
                    ConnectionData connectionData1 =
                            (ConnectionData) Util.copyObject(connectionData, _orb());
                    // The servant's Result is copied in the same expression before return.
                    return (Result) Util.copyObject(((AdminData) servantObject.servant).getRowIdForRowIdXref(connectionData1, tableName, currentRowId), _orb());
                } catch(Throwable t) {
                    Object localThrowable = Util.copyObject(t, _orb());
                    if(localThrowable instanceof DataAccessException)
                        throw (DataAccessException) localThrowable;
                    if(localThrowable instanceof AccessException)
                        throw (AccessException) localThrowable;
                    throw Util.wrapException((Throwable) localThrowable);
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData, originator, match and the includeAllData flag and returns a Result;
     * same structure as getRowIdForRowIdXref with one extra boolean.
     */
    public Result
            getOrigMatchTreeLevelElementsCount(ConnectionData connectionData, String originator, String match, boolean includeAllData)
            throws DataAccessException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // Plain operation name; four values in parameter order.
                            OutputStream out =
                                    (OutputStream) _request("getOrigMatchTreeLevelElementsCount", true);

                            out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) originator,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            out.write_value((Serializable) match,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // The boolean is written last with write_boolean, as one octet.
                            out.write_boolean(includeAllData);

                            in = (InputStream) _invoke(out);

                            // The reply holds one Result value.
                            return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch(ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();

                            String exId = in.read_string();
                            if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(exId);
                        } catch(RemarshalException remarshalEx) {
                            continue;
                        }
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                }

                // Local lookup under the plain name.
                ServantObject servantObject =
                        _servant_preinvoke("getOrigMatchTreeLevelElementsCount", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantObject == null)
                    continue;

                try {
                    // Only the ConnectionData is copied; the two Strings and the flag go to the
                    // servant directly.
                    ConnectionData connectionData1 =
                            (ConnectionData) Util.copyObject(connectionData, _orb());
                    // The Result is copied before return.
                    return (Result) Util.copyObject(((AdminData) servantObject.servant).getOrigMatchTreeLevelElementsCount(connectionData1, originator, match, includeAllData), _orb());
                } catch(Throwable t) {
                    Object localThrowable = Util.copyObject(t, _orb());
                    if(localThrowable instanceof DataAccessException)
                        throw (DataAccessException) localThrowable;
                    if(localThrowable instanceof AccessException)
                        throw (AccessException) localThrowable;
                    throw Util.wrapException((Throwable) localThrowable);
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same arguments, order and exceptions as getOrigMatchTreeLevelElementsCount, sent under its
     * own operation name so the server reaches a different method.
     */
    public Result
            getOrigMatchTreeElementParent(ConnectionData connectionData, String originator, String match, boolean includeAllData)
            throws DataAccessException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // The operation name is what separates this call from its twin on the
                            // wire.
                            OutputStream out =
                                    (OutputStream) _request("getOrigMatchTreeElementParent", true);

                            out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) originator,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            out.write_value((Serializable) match,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            out.write_boolean(includeAllData);

                            in = (InputStream) _invoke(out);

                            // One Result value is read from the reply.
                            return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch(ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();

                            String exId = in.read_string();
                            if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(exId);
                        } catch(RemarshalException remarshalEx) {
                            continue;
                        }
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                }

                // Local lookup under the plain name.
                ServantObject servantObject =
                        _servant_preinvoke("getOrigMatchTreeElementParent", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantObject == null)
                    continue;

                try {
                    ConnectionData connectionData1 =
                            (ConnectionData) Util.copyObject(connectionData, _orb());
                    // The copied ConnectionData and the uncopied Strings and flag reach the
                    // servant in parameter order.
                    return (Result) Util.copyObject(((AdminData) servantObject.servant).getOrigMatchTreeElementParent(connectionData1, originator, match, includeAllData), _orb());
                } catch(Throwable t) {
                    Object localThrowable = Util.copyObject(t, _orb());
                    if(localThrowable instanceof DataAccessException)
                        throw (DataAccessException) localThrowable;
                    if(localThrowable instanceof AccessException)
                        throw (AccessException) localThrowable;
                    throw Util.wrapException((Throwable) localThrowable);
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Type-specific CORBA::Object operations
    public Result getXRefForRowId(com.torsanor.cmx.server.datalayer.ConnectionData cData, java.lang.String objectName, java.lang.String rowId) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        // Returns a Result for a ConnectionData, objectName and rowId, with DataAccessException
        // and AccessException declared; the remote and local routes are the two branches of an if
        // inside the loop.
        try {
            // The loop ends only by a return or a throw from one of the branches.
            while(true) {
                // The else branch is the local route.
                if (!Util.isLocal(this) ) {
                    InputStream $in = null;
                    try
                    {
                        try
                        {
                            // Plain operation name; three values in parameter order.
                            OutputStream $out = (OutputStream)this._request("getXRefForRowId",true);
                            $out.write_value((Serializable)cData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(objectName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value(rowId,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $in = (InputStream)_invoke($out);
                            return (Result)$in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        }
                        catch(ApplicationException $ax)
                        {
                            $in = (InputStream)$ax.getInputStream();
                            // The exception reply's ID picks one of two declared exceptions.
                            String $id = $in.read_string();
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // Any other ID becomes UnexpectedException.
                                throw new UnexpectedException($id);
                            }
                        }
                        catch(RemarshalException $e)
                        {
                            // Restarts the loop after the finally releases nothing, since in is
                            // still null.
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
                    // Local lookup under the plain name.
                    ServantObject $so = _servant_preinvoke("getXRefForRowId",(class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    // When preinvoke returns null this branch ends without continue, and the while
                    // loop simply goes round again.
                    if ($so != null) {
                        try
                        {
                            // Only cData is copied; objectName and rowId are passed directly.
                            com.torsanor.cmx.server.datalayer.ConnectionData $tmp1 = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(cData,_orb());
                            // The servant's Result is copied before return.
                            return (Result)Util.copyObject(((AdminData)$so.servant).getXRefForRowId($tmp1,objectName,rowId), _orb());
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
     * Same argument list, exceptions and flow as getXRefForRowId; only the operation name and the
     * servant method differ.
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
                            // The operation name alone separates this call from getXRefForRowId on
                            // the wire.
                            OutputStream $out = (OutputStream)this._request("getXRefForRowIdXref",true);
                            $out.write_value((Serializable)cData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(objectName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value(rowId,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $in = (InputStream)_invoke($out);
                            return (Result)$in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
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
                    // Local lookup under the plain name; a null result leads to another pass of
                    // the loop.
                    ServantObject $so = _servant_preinvoke("getXRefForRowIdXref",(class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if ($so != null) {
                        try
                        {
                            // Only cData is copied; the two Strings are passed as given.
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
     * Sends a ConnectionData, ruleId, objectName and the boolean allUnRevCanChange, and returns a
     * Result with DataAccessException and AccessException declared.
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
                            // Plain operation name; four values in parameter order.
                            OutputStream $out = (OutputStream)this._request("getRuleInfo",true);
                            $out.write_value((Serializable)cData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(ruleId,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value(objectName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // The boolean closes the request.
                            $out.write_boolean(allUnRevCanChange);
                            $in = (InputStream)_invoke($out);
                            return (Result)$in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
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
                    // Local lookup under the plain name.
                    ServantObject $so = _servant_preinvoke("getRuleInfo",(class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if ($so != null) {
                        try
                        {
                            // Only the ConnectionData is copied; both Strings and the boolean are
                            // passed straight to the servant.
                            com.torsanor.cmx.server.datalayer.ConnectionData $tmp1 = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(cData,_orb());
                            // The servant's Result is copied before it is returned.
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

    /**
     * void call that sends a ConnectionData, a ReposBaseObject and a String array, declaring
     * DataAccessException and ReposException.
     */
    public void flagBORecordsForPromotion(ConnectionData connectionData, ReposBaseObject BO, String arrayOfBPKeys[])
        throws DataAccessException, ReposException
    {
        // Remote exceptions are not declared by this method and are passed on unchecked
        try
        {
            // Retries on remarshal and on a missing servant by going round this loop.
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        try
                        {
                            // Plain operation name; three values in parameter order.
                            OutputStream outputstream1 = (OutputStream)_request("flagBORecordsForPromotion", true);
                            outputstream1.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            outputstream1.write_value((Serializable)BO, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // The String array is sent as one value typed by the array class; the
                            // elements keep their order.
                            outputstream1.write_value((Serializable)arrayOfBPKeys, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            // No reply value is read for this void operation.
                            _invoke(outputstream1);
                            // A void reply carries no data, so the method returns as soon as
                            // _invoke completes.
                            return;
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            // The exception reply's ID picks one of two declared types.
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            {
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            {
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            // Any other ID becomes UnexpectedException.
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // Restarts the loop after the finally.
                            continue;
                        }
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
                // Local lookup under the plain name.
                ServantObject servantobject = _servant_preinvoke("flagBORecordsForPromotion", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantobject == null)
                    continue;
                try
                {
                    // All three arguments are copied, the array included, so the servant cannot
                    // change the caller's array contents.
                    Object args[] = Util.copyObjects(new Object[] {
                        connectionData, BO, arrayOfBPKeys
                    }, _orb());
                    ConnectionData connectiondata = (ConnectionData)args[0];
                    ReposBaseObject reposbaseobject = (ReposBaseObject)args[1];
                    // The copied array is read back from the third slot.
                    String as[] = (String[])args[2];
                    ((AdminData)servantobject.servant).flagBORecordsForPromotion(connectiondata, reposbaseobject, as);
                    // Nothing is returned from a void servant call.
                    return;
                }
                catch(Throwable throwable)
                {
                    // The throwable is copied before the type tests so only copies are rethrown.
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof DataAccessException)
                    {
                        throw (DataAccessException)obj;
                    }
                    if(obj instanceof ReposException)
                    {
                        throw (ReposException)obj;
                    } else
                    {
                        throw Util.wrapException(((Throwable) (obj)));
                    }
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Twin of flagBORecordsForPromotion under a different operation name, with identical
     * arguments, exceptions and flow.
     */
    public void flagXrefRecordsForPromotion(ConnectionData connectionData, ReposBaseObject BO, String arrayOfBPKeys[])
        throws DataAccessException, ReposException
    {
        // Remote exceptions are not declared by this method and are passed on unchecked
        try
        {
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        try
                        {
                            // The operation name is the only difference from the BO variant on the
                            // wire.
                            OutputStream outputstream1 = (OutputStream)_request("flagXrefRecordsForPromotion", true);
                            outputstream1.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            outputstream1.write_value((Serializable)BO, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // The String array is sent as a single value after the two objects.
                            outputstream1.write_value((Serializable)arrayOfBPKeys, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            _invoke(outputstream1);
                            return;
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            {
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            {
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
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
                // Local lookup under the plain name.
                ServantObject servantobject = _servant_preinvoke("flagXrefRecordsForPromotion", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantobject == null)
                    continue;
                try
                {
                    // All three arguments are copied, the String array included.
                    Object args[] = Util.copyObjects(new Object[] {
                        connectionData, BO, arrayOfBPKeys
                    }, _orb());
                    ConnectionData connectiondata = (ConnectionData)args[0];
                    ReposBaseObject reposbaseobject = (ReposBaseObject)args[1];
                    String as[] = (String[])args[2];
                    ((AdminData)servantobject.servant).flagXrefRecordsForPromotion(connectiondata, reposbaseobject, as);
                    return;
                }
                catch(Throwable throwable)
                {
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof DataAccessException)
                    {
                        throw (DataAccessException)obj;
                    }
                    if(obj instanceof ReposException)
                    {
                        throw (ReposException)obj;
                    } else
                    {
                        throw Util.wrapException(((Throwable) (obj)));
                    }
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Returns a boolean for a ConnectionData and a ReposBaseObject; ReposException is the only
     * declared exception.
     */
    public boolean tableHasNonActiveRecords(ConnectionData connectionData, ReposBaseObject BO)
        throws ReposException
    {
        // Remote exceptions are not declared by this method and are passed on unchecked
        try
        {
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        try
                        {
                            // Plain operation name; two values follow.
                            OutputStream outputstream1 = (OutputStream)_request("tableHasNonActiveRecords", true);
                            outputstream1.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            outputstream1.write_value((Serializable)BO, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // The reply stream is kept so that its boolean can be read.
                            inputstream = (InputStream)_invoke(outputstream1);
                            // The boolean result is read with read_boolean as a primitive, not as
                            // a value.
                            return inputstream.read_boolean();
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            // The only declared ID here is ReposEx.
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            {
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            // Any other ID, including AccessEx or DataAccessEx, becomes
                            // UnexpectedException.
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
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
                // Local lookup under the plain name.
                ServantObject servantobject = _servant_preinvoke("tableHasNonActiveRecords", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantobject == null)
                    continue;
                try
                {
                    // Both object arguments are copied in one call.
                    Object args[] = Util.copyObjects(new Object[] {
                        connectionData, BO
                    }, _orb());
                    ConnectionData connectiondata = (ConnectionData)args[0];
                    ReposBaseObject reposbaseobject = (ReposBaseObject)args[1];
                    // A primitive boolean needs no copy, so the servant's answer is returned
                    // directly.
                    return ((AdminData)servantobject.servant).tableHasNonActiveRecords(connectiondata, reposbaseobject);
                }
                catch(Throwable throwable)
                {
                    // Copied before the type test; any throwable other than ReposException is
                    // wrapped.
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof ReposException)
                    {
                        throw (ReposException)obj;
                    } else
                    {
                        throw Util.wrapException(((Throwable) (obj)));
                    }
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Returns a List for a ConnectionData and objectName; SipException is the only declared
     * exception.
     */
    public List getUserIndexes(ConnectionData data, String objectName) throws SipException {
        try {
            while (true) {
                // Local route first; a null servant loops back to this test.
                if (Util.isLocal(this)) {
                    // The interface type comes from the cached AdminData field.
                    ServantObject servantObject = _servant_preinvoke("getUserIndexes", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
                    // A non-null servant means the call is dispatched in-process.
                    if (servantObject != null) {
                        try {
                            // Only the ConnectionData is copied; objectName is passed directly.
                            ConnectionData connectionData = (ConnectionData) Util.copyObject(data, _orb());
                            // The returned List is copied for the caller.
                            return (List) Util.copyObject(((AdminData) servantObject.servant).getUserIndexes(connectionData, objectName), _orb());
                        } catch (Throwable exception) {
                            Object copy = Util.copyObject(exception, _orb());
                            if (copy instanceof SipException) {
                                throw (SipException) copy;
                            } else {
                                throw Util.wrapException((Throwable) copy);
                            }
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    } else {
                        // No servant on this pass, so the loop starts over at the locality test.
                        continue; // Defaulting to dynamic (non-optimized) stub
                    }
                }
                // Only a non-local stub reaches the remote code.
                InputStream inputStream = null;
                // A single try covers request, reply, remarshal and system-exception mapping; a
                // system exception thrown while the exception reply is being read comes out of
                // that catch block and reaches the caller unmapped.
                try {
                    // Plain operation name; two values follow.
                    OutputStream outputStream = (OutputStream) _request("getUserIndexes", true);
                    outputStream.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    outputStream.write_value((Serializable) objectName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    inputStream = (InputStream) _invoke(outputStream);
                    // The List is read as an abstract interface, either a reference or a value.
                    return (List) inputStream.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                } catch (ApplicationException exception) {
                    inputStream = (InputStream) exception.getInputStream();
                    String id = inputStream.read_string();
                    // The SipEx ID follows the same Ex-shortening rule as the other IDs, with the
                    // package path of SipException.
                    if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                        throw (SipException) inputStream.read_value((class$com$quanotro$common$SipException != null ? class$com$quanotro$common$SipException : (class$com$quanotro$common$SipException = class$("com.quanotro.common.SipException"))));
                    }
                    // Any other ID becomes UnexpectedException.
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    // Restarts the loop after the finally.
                    continue;
                } catch (SystemException systemException) {
                    // Maps system exceptions from the request and the invoke.
                    throw Util.mapSystemException(systemException);
                } finally {
                    _releaseReply(inputStream);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ConnectionData and a ReposKeyConstraint and returns a ReposKeyConstraint read from
     * the reply; SipException is declared.
     */
    public ReposKeyConstraint insertKeyConstraint(ConnectionData data, ReposKeyConstraint constraint) throws SipException {
        try {
            while (true) {
                // Local route first, retried while preinvoke returns null.
                if (Util.isLocal(this)) {
                    // Local lookup under the plain name.
                    ServantObject servantObject = _servant_preinvoke("insertKeyConstraint", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
                    if (servantObject != null) {
                        try {
                            // Both arguments are copied in one call, keeping any sharing between
                            // them.
                            Object[] arguments = Util.copyObjects(new Object[]{data, constraint}, _orb());
                            ConnectionData connectionData = (ConnectionData) arguments[0];
                            ReposKeyConstraint constraintCopy = (ReposKeyConstraint) arguments[1];
                            // The returned constraint is copied, so it is a different object from
                            // both the caller's constraint and the servant's result.
                            return (ReposKeyConstraint) Util.copyObject(((AdminData) servantObject.servant).insertKeyConstraint(connectionData, constraintCopy), _orb());
                        } catch (Throwable exception) {
                            Object copy = Util.copyObject(exception, _orb());
                            if (copy instanceof SipException) {
                                throw (SipException) copy;
                            } else {
                                throw Util.wrapException((Throwable) copy);
                            }
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    } else {
                        continue; // Defaulting to dynamic (non-optimized) stub
                    }
                }
                InputStream inputStream = null;
                try {
                    // Plain operation name; two values follow.
                    OutputStream outputStream = (OutputStream) _request("insertKeyConstraint", true);
                    outputStream.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // The constraint is written with its cached class as the expected type.
                    outputStream.write_value((Serializable) constraint, (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint"))));
                    inputStream = (InputStream) _invoke(outputStream);
                    // The reply is read with the same ReposKeyConstraint class used to write the
                    // argument.
                    return (ReposKeyConstraint) inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint"))));
                } catch (ApplicationException exception) {
                    inputStream = (InputStream) exception.getInputStream();
                    String id = inputStream.read_string();
                    if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                        // A SipEx reply is read and thrown as SipException.
                        throw (SipException) inputStream.read_value((class$com$quanotro$common$SipException != null ? class$com$quanotro$common$SipException : (class$com$quanotro$common$SipException = class$("com.quanotro.common.SipException"))));
                    }
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    // Restarts the loop at the locality test.
                    continue;
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    _releaseReply(inputStream);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * void counterpart of insertKeyConstraint with the same arguments, routes and single declared
     * SipException.
     */
    public void deleteKeyConstraint(ConnectionData data, ReposKeyConstraint constraint) throws SipException {
        try {
            while (true) {
                // Local route first.
                if (Util.isLocal(this)) {
                    ServantObject servantObject = _servant_preinvoke("deleteKeyConstraint", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
                    if (servantObject != null) {
                        try {
                            // Both arguments are copied before the servant call.
                            Object[] arguments = Util.copyObjects(new Object[]{data, constraint}, _orb());
                            ConnectionData connectionData = (ConnectionData) arguments[0];
                            ReposKeyConstraint constraintCopy = (ReposKeyConstraint) arguments[1];
                            ((AdminData) servantObject.servant).deleteKeyConstraint(connectionData, constraintCopy);
                            // The void servant call leaves nothing to copy back.
                            return;
                        } catch (Throwable exception) {
                            Object copy = Util.copyObject(exception, _orb());
                            if (copy instanceof SipException) {
                                throw (SipException) copy;
                            } else {
                                throw Util.wrapException((Throwable) copy);
                            }
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    } else {
                        continue; // Defaulting to dynamic (non-optimized) stub
                    }
                }
                InputStream inputStream = null;
                try {
                    // Plain operation name; two values follow.
                    OutputStream outputStream = (OutputStream) _request("deleteKeyConstraint", true);
                    outputStream.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    outputStream.write_value((Serializable) constraint, (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint"))));
                    // No reply value is read for this void operation.
                    _invoke(outputStream);
                    // Returns once the request has completed; the finally runs with in null.
                    return;
                } catch (ApplicationException exception) {
                    inputStream = (InputStream) exception.getInputStream();
                    String id = inputStream.read_string();
                    // Only the SipEx ID is recognised.
                    if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                        throw (SipException) inputStream.read_value((class$com$quanotro$common$SipException != null ? class$com$quanotro$common$SipException : (class$com$quanotro$common$SipException = class$("com.quanotro.common.SipException"))));
                    }
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    continue;
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    _releaseReply(inputStream);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * void call with seven arguments, a ConnectionData, a ReposBaseObject, a KeyType, three
     * Strings and a HubStateIndicator; DataAccessException and ReposException are declared.
     */
    public void setHubState(ConnectionData connectionData, ReposBaseObject reposBaseObject, KeyType keyType, java.lang.String sysKey, java.lang.String notion, java.lang.String source, HubStateIndicator action) throws DataAccessException, ReposException {
        // Remote and undeclared checked exceptions are passed on unchecked.
        try {
            // Retries on remarshal and on a missing servant by going round this loop.
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    // The finally that releases the reply sits inside the try of the
                    // SystemException handler, so the reply is released before any system
                    // exception is mapped.
                    try {
                        try {
                            // Plain operation name; seven values in parameter order.
                            OutputStream $out = (OutputStream) _request("setHubState", true);
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) reposBaseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // keyType is sent as a value with the cached KeyType class.
                            $out.write_value((Serializable) keyType, class$com$delos$cmx$server$datalayer$KeyType != null ? class$com$delos$cmx$server$datalayer$KeyType : (class$com$delos$cmx$server$datalayer$KeyType = class$("com.torsanor.cmx.server.datalayer.KeyType")));
                            $out.write_value((Serializable) sysKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) notion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) source, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // action is written last, after the three Strings, matching the
                            // parameter order.
                            $out.write_value((Serializable) action, class$com$quanotro$sif$message$HubStateIndicator != null ? class$com$quanotro$sif$message$HubStateIndicator : (class$com$quanotro$sif$message$HubStateIndicator = class$("com.quanotro.sif.message.HubStateIndicator")));
                            // A void call reads nothing from the reply.
                            _invoke($out);
                            return;
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            // The exception reply's ID picks one of two declared exceptions.
                            String id = $in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) $in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else throw new UnexpectedException(id);
                        } catch (RemarshalException $rm) {
                            // Restarts the loop once the inner finally has released the stream.
                            continue;
                        } finally {
                            // Releases the reply on every exit from the inner try.
                            _releaseReply($in);
                        }
                    } catch (SystemException $ex) {
                        // Maps system exceptions from anywhere in the remote attempt.
                        throw Util.mapSystemException($ex);
                    }
                }
                // Local lookup under the plain name.
                ServantObject $so = _servant_preinvoke("setHubState", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if ($so == null) {
                    continue;
                }
                try {
                    Object arguments[] = null;
                    // The four non-String objects are copied in one array, so action sits at index
                    // 3 even though it is the seventh parameter.
                    arguments = Util.copyObjects(new Object[] { connectionData, reposBaseObject, keyType, action }, _orb());
                    ConnectionData connectionData1 = (ConnectionData) arguments[0];
                    ReposBaseObject reposBaseObject1 = (ReposBaseObject) arguments[1];
                    KeyType keyType1 = (KeyType) arguments[2];
                    HubStateIndicator action1 = (HubStateIndicator) arguments[3];
                    ((AdminData) $so.servant).setHubState(connectionData1, reposBaseObject1, keyType1, sysKey, notion, source, action1);
                    // Returns after the void servant call; the finally ends the local dispatch.
                    return;
                } catch (Throwable $ex) {
                    // Copied before the type tests, so only copies are rethrown.
                    Throwable $ex1 = (Throwable) Util.copyObject($ex, _orb());
                    if ($ex1 instanceof DataAccessException) throw (DataAccessException) $ex1;
                    if ($ex1 instanceof ReposException) throw (ReposException) $ex1;
                    throw Util.wrapException($ex1);
                } finally {
                    _servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns a boolean for a ConnectionData and four Strings; AccessException and
     * DataAccessException are declared.
     */
    public boolean hasPendingXref(ConnectionData connectionData, java.lang.String lookupField, java.lang.String sourceKey, java.lang.String userKey, java.lang.String notion) throws AccessException, DataAccessException {
        // Remote and undeclared checked exceptions are passed on unchecked.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // Plain operation name; five values in parameter order.
                            OutputStream $out = (OutputStream) _request("hasPendingXref", true);
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) lookupField, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) sourceKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) userKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // notion is the last String on the wire.
                            $out.write_value((Serializable) notion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $in = (InputStream) _invoke($out);
                            // The result is read as a primitive boolean from the normal reply.
                            return $in.read_boolean();
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            // The ID selects one of two declared exceptions.
                            String id = $in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) $in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else throw new UnexpectedException(id);
                        } catch (RemarshalException $rm) {
                            continue;
                        } finally {
                            // Releases the reply on every exit from the inner try, before any
                            // system exception is mapped.
                            _releaseReply($in);
                        }
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    }
                }
                // Local lookup under the plain name.
                ServantObject $so = _servant_preinvoke("hasPendingXref", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if ($so == null) {
                    continue;
                }
                try {
                    // Only the ConnectionData is copied; the four Strings go to the servant as
                    // given.
                    ConnectionData connectionData1 = (ConnectionData) Util.copyObject(connectionData, _orb());
                    // The primitive boolean from the servant is returned as it is.
                    return ((AdminData) $so.servant).hasPendingXref(connectionData1, lookupField, sourceKey, userKey, notion);
                } catch (Throwable $ex) {
                    Throwable $ex1 = (Throwable) Util.copyObject($ex, _orb());
                    if ($ex1 instanceof AccessException) throw (AccessException) $ex1;
                    if ($ex1 instanceof DataAccessException) throw (DataAccessException) $ex1;
                    throw Util.wrapException($ex1);
                } finally {
                    _servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns a Result for a ConnectionData, a ReposBaseObject, two Strings and a ReposPackage,
     * and declares three exceptions.
     */
    public Result getBvtComparison(ConnectionData connectionData, ReposBaseObject reposBaseObject, java.lang.String systemKey, java.lang.String notion, ReposPackage reposPackage) throws DataAccessException, AccessException, ReposException {
        // Remote and undeclared checked exceptions are passed on unchecked.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // Plain operation name; five values in parameter order.
                            OutputStream $out = (OutputStream) _request("getBvtComparison", true);
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) reposBaseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            $out.write_value((Serializable) systemKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) notion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // reposPackage is written last, after the two Strings.
                            $out.write_value((Serializable) reposPackage, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                            $in = (InputStream) _invoke($out);
                            // One Result value is read from the reply.
                            return (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            // The ID selects among the three declared exceptions.
                            String id = $in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) $in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                // ReposEx is the last declared ID tested; any other goes to
                                // UnexpectedException.
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else throw new UnexpectedException(id);
                        } catch (RemarshalException $rm) {
                            continue;
                        } finally {
                            _releaseReply($in);
                        }
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    }
                }
                // Local lookup under the plain name.
                ServantObject $so = _servant_preinvoke("getBvtComparison", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if ($so == null) {
                    continue;
                }
                try {
                    Object arguments[] = null;
                    // reposPackage lands at index 2 of the copied array although it is the fifth
                    // parameter, because the two Strings are left out.
                    arguments = Util.copyObjects(new Object[] { connectionData, reposBaseObject, reposPackage }, _orb());
                    ConnectionData connectionData1 = (ConnectionData) arguments[0];
                    ReposBaseObject reposBaseObject1 = (ReposBaseObject) arguments[1];
                    ReposPackage reposPackage1 = (ReposPackage) arguments[2];
                    // The servant's result is held as Object only until it is copied and cast back
                    // to Result.
                    java.lang.Object $result = ((AdminData) $so.servant).getBvtComparison(connectionData1, reposBaseObject1, systemKey, notion, reposPackage1);
                    // The copy, not the servant's object, is returned.
                    return (Result) Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    Throwable $ex1 = (Throwable) Util.copyObject($ex, _orb());
                    if ($ex1 instanceof DataAccessException) throw (DataAccessException) $ex1;
                    if ($ex1 instanceof AccessException) throw (AccessException) $ex1;
                    if ($ex1 instanceof ReposException) throw (ReposException) $ex1;
                    throw Util.wrapException($ex1);
                } finally {
                    _servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * Returns a Result for a ConnectionData, xrefName and applnSourceName, with
	 * DataAccessException and AccessException declared.
	 */
	public com.torsanor.cmx.server.admin.Result getOrigRowIdForXref(com.torsanor.cmx.server.datalayer.ConnectionData con, java.lang.String xrefName, java.lang.String applnSourceName)
		throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        // No loop here: a remarshal request or a null servant makes the method call itself with
        // the same arguments.
        try {
        // Remote route in this branch, local route in the else.
        if (!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {
                    // Plain operation name; three values follow.
                    OutputStream out = (OutputStream)this._request("getOrigRowIdForXref", true);
                    // The cached fields are named through the class name, which reads the same
                    // static fields as the unqualified form used elsewhere.
                    out.write_value((Serializable)con, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)xrefName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    out.write_value((Serializable)applnSourceName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    // One Result value is read from the reply.
                    return (com.torsanor.cmx.server.admin.Result)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$admin$Result != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$Result:(_AdminData_Stub.class$com$delos$cmx$server$admin$Result = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException ex) {
                    in = (InputStream)ex.getInputStream();
                    // The ID at the head of the exception reply selects the exception to read.
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    // Any other ID becomes UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    // in is still null on this path; the recursive call starts a fresh request and
                    // this level's finally releases nothing.
                    return getOrigRowIdForXref(con, xrefName, applnSourceName);
                }
            } catch (SystemException ex) {
                // Maps system exceptions, including those raised while reading an exception reply.
                throw Util.mapSystemException(ex);
            } finally {
                // Releases this level's stream once the call, or the nested retry, has finished.
                this._releaseReply(in);
            }
        } else {
            // Local lookup under the plain name.
            ServantObject so = _servant_preinvoke("getOrigRowIdForXref", (_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData:(_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.AdminData")));
            if (so == null) {
                // Without a servant the method calls itself and tests locality again.
                return getOrigRowIdForXref(con, xrefName, applnSourceName);
            }
            try {
                // Only the ConnectionData is copied; the two Strings are passed directly.
                com.torsanor.cmx.server.datalayer.ConnectionData conCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(con, _orb());
                // The servant's Result is copied before return.
                return (com.torsanor.cmx.server.admin.Result)Util.copyObject(((AdminData)so.servant).getOrigRowIdForXref(conCopy, xrefName, applnSourceName), _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                }
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * Returns a Result for a ConnectionData and two Strings under the operation name
	 * getRowIdBySystemPkSrcFromXref, with DataAccessException and AccessException declared.
	 */
	public com.torsanor.cmx.server.admin.Result getRowIdBySystemPkSrcFromXref(com.torsanor.cmx.server.datalayer.ConnectionData con, java.lang.String xrefName, java.lang.String applnSourceName)
		throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        // Same shape as getOrigRowIdForXref, including the self-calling retry.
        try {
        // Remote route here, local route in the else.
        if (!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {
                    // Plain operation name; three values follow.
                    OutputStream out = (OutputStream)this._request("getRowIdBySystemPkSrcFromXref", true);
                    out.write_value((Serializable)con, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)xrefName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    out.write_value((Serializable)applnSourceName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    return (com.torsanor.cmx.server.admin.Result)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$admin$Result != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$Result:(_AdminData_Stub.class$com$delos$cmx$server$admin$Result = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException ex) {
                    in = (InputStream)ex.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    // Retries by recursion with the same arguments; each retry adds one nested
                    // call.
                    return getRowIdBySystemPkSrcFromXref(con, xrefName, applnSourceName);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            } finally {
                this._releaseReply(in);
            }
        } else {
            ServantObject so = _servant_preinvoke("getRowIdBySystemPkSrcFromXref", (_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData:(_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.AdminData")));
            if (so == null) {
                // A null servant also leads to a recursive retry.
                return getRowIdBySystemPkSrcFromXref(con, xrefName, applnSourceName);
            }
            try {
                // Only the ConnectionData is copied before the servant call.
                com.torsanor.cmx.server.datalayer.ConnectionData conCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(con, _orb());
                return (com.torsanor.cmx.server.admin.Result)Util.copyObject(((AdminData)so.servant).getRowIdBySystemPkSrcFromXref(conCopy, xrefName, applnSourceName), _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                }
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * Returns a ReposKeyConstraint for a ConnectionData, a ReposColumn and a ConstraintType; only
	 * ReposException is declared.
	 */
	public com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint getConstraintOnColumn(com.torsanor.cmx.server.datalayer.ConnectionData con, com.torsanor.cmx.server.datalayer.repository.table.ReposColumn col, com.torsanor.util.database.ConstraintType type)
		throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        // Retries by calling itself, like the two methods above.
        try {
        if (!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {
                    // Plain operation name; three values follow.
                    OutputStream out = (OutputStream)this._request("getConstraintOnColumn", true);
                    out.write_value((Serializable)con, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)col, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposColumn:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                    // The ConstraintType is sent as a value, so the cast to Serializable must
                    // succeed at run time like the other object arguments.
                    out.write_value((Serializable)type, (_AdminData_Stub.class$com$delos$util$database$ConstraintType != null)?_AdminData_Stub.class$com$delos$util$database$ConstraintType:(_AdminData_Stub.class$com$delos$util$database$ConstraintType = _AdminData_Stub.class$("com.torsanor.util.database.ConstraintType")));
                    in = (InputStream)this._invoke(out);
                    // The reply is read as a ReposKeyConstraint value.
                    return (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint")));
                } catch (ApplicationException ex) {
                    in = (InputStream)ex.getInputStream();
                    String _id = in.read_string();
                    // Only the ReposEx ID is recognised; any other ID becomes UnexpectedException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    // Retries by recursion with in still null.
                    return getConstraintOnColumn(con, col, type);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            } finally {
                this._releaseReply(in);
            }
        } else {
            ServantObject so = _servant_preinvoke("getConstraintOnColumn", (_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData:(_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.AdminData")));
            if (so == null) {
                // Without a servant the method calls itself and tests locality again.
                return getConstraintOnColumn(con, col, type);
            }
            try {
                // All three arguments are objects and all are copied in parameter order.
                Object[] copyObjects = Util.copyObjects(new Object[] {
                    con, col, type
                }, _orb());
                com.torsanor.cmx.server.datalayer.ConnectionData conCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0];
                com.torsanor.cmx.server.datalayer.repository.table.ReposColumn colCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposColumn)copyObjects[1];
                com.torsanor.util.database.ConstraintType typeCopy = (com.torsanor.util.database.ConstraintType)copyObjects[2];
                // The servant's constraint is copied before return.
                return (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint)Util.copyObject(((AdminData)so.servant).getConstraintOnColumn(conCopy, colCopy, typeCopy), _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Loads a class by its fully qualified name, or by an array descriptor for the array fields,
     * and is called only when a cached field is still null.
     */
    static Class class$(String className) {
        try {
            // Class.forName resolves the name through the loader that defined this class, so the
            // loaded classes are the ones visible to it.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class turns into NoClassDefFoundError carrying the original message, so
            // the marshalling expressions that call this need not handle a checked exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails at run time. Because T is
        // inferred as an unchecked type at each call site, callers need not declare the throwable;
        // the RuntimeException return type only lets them write throw rethrow$(x), and the method
        // never returns normally.
        throw (T) thrown;
    }

}
