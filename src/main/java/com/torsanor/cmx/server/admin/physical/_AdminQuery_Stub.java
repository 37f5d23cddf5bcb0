/*
 * Client-side proxy for the AdminQuery remote interface. Each call goes either over RMI-IIOP or,
 * when the target servant lives in the same ORB, straight to that servant. Every interface method
 * runs the same loop. Util.isLocal picks the path. The remote path writes the arguments after
 * _request, reads the reply returned by _invoke, and turns application exceptions back into the
 * declared Java types by repository id. The local path copies arguments and results through the
 * ORB so that both paths pass by value. A remarshal request or a null servant restarts the loop.
 * The static Class fields are a lazy cache that all methods share, filled through loadClass, and
 * rethrow lets checked remote exceptions leave methods that do not declare them.
 */
package com.torsanor.cmx.server.admin.physical;

import java.io.Serializable;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _AdminQuery_Stub extends Stub 
                         implements com.torsanor.cmx.server.admin.physical.AdminQuery, java.rmi.Remote
{

  /**
   * Cache for the ConnectionData class, which every method sends as its first argument; it stays
   * null until first use, and each use site runs loadClass only while it is still null.
   */
  static Class connectionDataClass;
  /**
   * Cache for the Result class, used when reading most return values; it is filled on the first
   * reply that carries a Result.
   */
  static Class resultClass;
  /**
   * Cache for the AccessException class, filled only when a reply carries the AccessEx repository
   * id and its value must be read.
   */
  static Class accessExceptionClass;
  /**
   * Cache for the ReposException class, filled the first time a ReposEx repository id comes back
   * in an application exception.
   */
  static Class reposExceptionClass;
  /**
   * Cache for the AdminQuery interface, passed as the expected type to every _servant_preinvoke
   * call on the local path.
   */
  static Class adminQueryClass;
  /**
   * Cache for java.lang.String, shared by the name, SQL and column arguments and by the String
   * replies of the two validate methods.
   */
  static Class stringClass;
  /**
   * Cache for ReposQueryGroup, shared by commitGroup, deleteGroup and commitQueryGroup when they
   * write their group argument.
   */
  static Class reposQueryGroupClass;
  /**
   * Cache for ReposQuery, shared by every method that sends a query object as its second argument.
   */
  static Class reposQueryClass;
  /**
   * Cache for ReposTable, used by getQueriesUsingTable and getQueriesForPackage.
   */
  static Class reposTableClass;
  /**
   * Cache for java.util.List, used only when reading List replies as abstract interfaces; List
   * arguments are written without it.
   */
  static Class listClass;
  
  /**
   * Single repository id that the ORB reads through _ids to learn which remote interface this stub
   * stands for. The string is used verbatim and must match the id of the AdminQuery servant for
   * type checks such as is_a to succeed.
   */
  private static final String[] _type_ids = {
    "RMI:com.torsanor.cmx.server.admin.physical.AdminQuery:0000000000000000"
  };

  /**
   * Returns the shared static array itself rather than a copy, so a caller that changed an element
   * would change the ids reported by every instance.
   */
  public String [] _ids ()
  {
    return _type_ids;
  }

  /**
   * Fetches the query data reachable through one connection and returns the servant's Result.
   * AccessException and ReposException keep their declared types on both paths; any other failure
   * arrives as a RemoteException subclass.
   */
  public com.torsanor.cmx.server.admin.Result getQueryData(com.torsanor.cmx.server.datalayer.ConnectionData param1)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    // The outer try exists only so that the final catch can hand any Throwable, including checked
    // RemoteException subclasses this method does not declare, to rethrow without wrapping.
    try 
    {
      // Retry loop: each pass decides again between the remote and the local path, and only a
      // return or a throw leaves it, so a remarshal request or an unavailable servant simply
      // starts over.
      while (true)
      {
        // Util.isLocal is asked on every pass rather than once, so a retry is routed again even if
        // the target has stopped or started being colocated since the last pass.
        if (!Util.isLocal(this)) 
        {
          // Declared outside the inner try so that the finally block can release whichever reply
          // stream was obtained, from _invoke or from the ApplicationException; it is still null
          // if the call failed before any reply existed.
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The true flag asks for a reply, because the caller waits for a Result; the
              // operation string names the remote method and is not tied to the Java method name,
              // so the two must be changed together.
              OutputStream $out = (OutputStream)_request("getQueryData",true);
              // The argument goes out as a value of the ConnectionData class, so it must be
              // Serializable; otherwise the cast throws ClassCastException before any byte is
              // sent, and that exception leaves through the outer catch unchanged.
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // Sends the request and blocks for the reply. A normal reply yields the stream
              // holding the return value, while user exceptions and remarshal requests surface as
              // the exceptions caught below.
              $in = (InputStream)_invoke($out);
              // Reads the return value as a Result value; returning from inside the try still runs
              // the finally that releases the reply stream.
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              // The stream of an application exception starts at the repository id, so read_string
              // must come first, and the value read afterwards is the exception named by that id.
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Ids are compared as exact strings. Trace: the server throws AccessException,
              // _invoke throws ApplicationException, this id matches, the value is read and
              // thrown, the finally releases the reply, the SystemException catch does not apply,
              // and the outer catch rethrows it unchanged to the caller.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                // The two ids differ, so checking AccessEx first does not hide ReposEx. Any other
                // id, for example one for an exception the interface does not declare, falls
                // through to UnexpectedException carrying only the id text.
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // A RemarshalException asks for the request to be sent again, for example after a
              // location forward. The continue runs the finally first and then rebuilds the
              // request from scratch on the next pass.
              continue;
            } 
            finally 
            {
              // Runs on every exit from the inner try, whether return, throw or continue, so no
              // reply stream is held across retries.
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            // CORBA system exceptions raised while marshalling, sending or unmarshalling are
            // mapped to the matching java.rmi RemoteException. This catch sits outside the inner
            // try, so the reply has already been released when it runs.
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Asks the ORB for the colocated servant, naming the operation and passing AdminQuery as
          // the expected type. Each successful preinvoke must be paired with _servant_postinvoke,
          // which the finally below ensures.
          ServantObject $so = _servant_preinvoke("getQueryData",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          // A null ServantObject means the servant cannot be used directly right now. The loop
          // restarts and asks isLocal again, so the call may go out over the remote path instead.
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The argument is copied through the ORB so that the servant works on its own object,
            // as it would after remote marshalling; changes the servant makes to its
            // ConnectionData never reach the caller's instance.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            // The servant's return value is copied as well, so caller and servant never share a
            // Result instance.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getQueryData($param1), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The exception is copied for the same reason as the arguments, then tested against
            // each declared type in turn so that it keeps its exact class.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            // Anything undeclared, including runtime exceptions and errors thrown by the servant,
            // is wrapped by Util.wrapException into a RemoteException. The outer catch then
            // rethrows that as is.
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant on every exit from the try. It is not reached when preinvoke
            // returned null, because that continue comes before the try.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Every Throwable from either path ends here. rethrow throws it with its type unchanged, so no
	// extra wrapping layer is added.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a connection and a group name and returns the servant's Result for that name. It works
   * like getQueryData with one extra String argument, and it declares and maps the same two
   * exceptions.
   */
  public com.torsanor.cmx.server.admin.Result doesQueryGroupWithNameExist(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // This wire name must stay distinct from the similar doesQueryWithNameExist
              // operation below, since the receiving side chooses the method by this string alone.
              OutputStream $out = (OutputStream)_request("doesQueryGroupWithNameExist",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // Arguments are written in declaration order, and the receiver reads them back in
              // that order, so swapping these writes would hand the name where a ConnectionData is
              // expected.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              // Blocks until the reply arrives; nothing is cached between calls, so each retry
              // pass sends both arguments again.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Exception ids are matched in the same order as in getQueryData; an id outside the
              // two declared ones becomes UnexpectedException.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Remarshalling rebuilds the whole request, including the second String, on the next
              // pass of the loop.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // The local lookup uses the same operation name as the remote request, with AdminQuery
          // as the expected servant type.
          ServantObject $so = _servant_preinvoke("doesQueryGroupWithNameExist",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            String $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Only ConnectionData is copied. The name is passed through as is because String is
            // immutable, so sharing it cannot leak changes either way.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            $param2 = param2;
            // The Result is copied only after the servant returns normally; if the servant throws,
            // the catch below handles the exception copy instead.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).doesQueryGroupWithNameExist($param1, $param2), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // Declared exceptions are rethrown as their copies, and any other Throwable is wrapped
            // into a RemoteException.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // postinvoke must run even when the servant throws, otherwise the ORB-side preinvoke
            // state would be left open.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Passes on the declared exceptions, mapped RemoteExceptions and runtime failures without
	// changing their type.
	throw rethrow($ex);
    }
  }

  /**
   * Checks a query name the way doesQueryGroupWithNameExist checks a group name: same argument
   * shapes, the same exception ids and the same two paths, under a separate operation name.
   */
  public com.torsanor.cmx.server.admin.Result doesQueryWithNameExist(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The receiving side dispatches on this string, so it tells this call apart from the
              // group variant even though both send a ConnectionData and a String.
              OutputStream $out = (OutputStream)_request("doesQueryWithNameExist",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The name is written as a String value through the shared stringClass cache, second
              // after the connection.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              // The reply stream of the exception is read from here on; it replaces the still-null
              // $in so that the finally releases it.
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // The request is rebuilt on the next pass; arguments already written to the old
              // stream are discarded with it.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            // Transport-level failures reach the caller as RemoteException subclasses through the
            // outer catch and rethrow.
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Preinvoke is retried on each pass; a null result sends control back to the isLocal
          // check.
          ServantObject $so = _servant_preinvoke("doesQueryWithNameExist",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            String $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The connection is copied so that the servant cannot change the caller's instance;
            // the name is a String and needs no copy.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            $param2 = param2;
            // The servant's Result is copied through the same ORB obtained with _orb(), as in the
            // other local paths.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).doesQueryWithNameExist($param1, $param2), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // The copy keeps the exception's class, so the instanceof tests below still see
            // AccessException or ReposException when the servant threw one.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Paired with the preinvoke above; it runs whether the servant returned or threw.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	throw rethrow($ex);
    }
  }

  /**
   * Sends a connection and a ReposQueryGroup and returns the servant's Result. It works like the
   * name checks, but its second argument is an object value rather than a String.
   */
  public com.torsanor.cmx.server.admin.Result commitGroup(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // Operation name for this commit; commitQueryGroup further down sends the same
              // argument types under a different name.
              OutputStream $out = (OutputStream)_request("commitGroup",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The group is written as a value of the ReposQueryGroup class, so it must be
              // Serializable; reposQueryGroupClass is filled here on first use and shared with the
              // other group methods.
              $out.write_value((Serializable)param2, (reposQueryGroupClass != null ? 
              reposQueryGroupClass : (reposQueryGroupClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup"))));
              // The reply carries a Result value on success, or an application exception stream
              // that reaches the catch below.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Same id order as the earlier methods: AccessEx first, then ReposEx, then
              // UnexpectedException for anything else.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // On remarshal both the connection and the group are written again, so any change
              // the caller makes to them meanwhile is what gets sent.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch names the same operation as the remote request.
          ServantObject $so = _servant_preinvoke("commitGroup",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Both arguments are copied in one copyObjects call rather than two copyObject calls,
            // so an object reachable from both the connection and the group is still shared
            // between the two copies, as it was between the originals.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            // The copies come back in the order they were passed: index 0 is the connection and
            // index 1 the group.
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup)$copy[1];
            // The servant receives only the copies, and its Result is copied again before being
            // returned.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).commitGroup($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The exception is copied and then matched against the two declared types.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the local servant for this call.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// The final point where a Throwable from commitGroup leaves the stub, with its type unchanged.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a connection and a single ReposQuery and returns the servant's Result, mirroring
   * commitGroup with a query in place of a group.
   */
  public com.torsanor.cmx.server.admin.Result commitQuery(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQuery param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name for committing one query; the group commits use their own names.
              OutputStream $out = (OutputStream)_request("commitQuery",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The query goes out as a ReposQuery value, and the reposQueryClass cache filled
              // here is reused by deleteQuery, loadQueryWithRelatedObjects and the two
              // List-returning methods.
              $out.write_value((Serializable)param2, (reposQueryClass != null ? reposQueryClass
               : (reposQueryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQuery"))));
              // Waits for the reply; any SystemException raised while waiting is mapped further
              // down.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // If the server raises AccessException, the AccessEx id selects the AccessException
              // class for reading the value; ReposEx is checked next.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries with a freshly marshalled query.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Tries the colocated servant; a null answer means the remote path is used instead.
          ServantObject $so = _servant_preinvoke("commitQuery",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQuery $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Connection and query are copied together so that references they share stay shared
            // in the copies.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            // The casts follow the order of the array built above; reordering that array without
            // swapping these casts would cause a ClassCastException.
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQuery)$copy[1];
            // The servant's Result is copied before it is returned, so the caller gets its own
            // instance.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).commitQuery($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The copied exception is matched against the declared types; an undeclared one is
            // wrapped.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Paired with the preinvoke for commitQuery.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Sends any Throwable from either path on to the caller with its type unchanged.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a connection and a ReposQuery for deletion and returns a ConnectionData rather than a
   * Result. It is the first method in this class whose return type differs from Result.
   */
  public com.torsanor.cmx.server.datalayer.ConnectionData deleteQuery(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQuery param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          // The result variable is a ConnectionData, matching the declared return type.
          com.torsanor.cmx.server.datalayer.ConnectionData $result;
          try 
          {
            try 
            {
              // The wire name for query deletion; the receiving side chooses the method by this
              // string.
              OutputStream $out = (OutputStream)_request("deleteQuery",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              $out.write_value((Serializable)param2, (reposQueryClass != null ? reposQueryClass
               : (reposQueryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQuery"))));
              $in = (InputStream)_invoke($out);
              // The return value is read with the same connectionDataClass cache used to write the
              // first argument, since both have the ConnectionData class.
              $result = (com.torsanor.cmx.server.datalayer.ConnectionData)$in.read_value(connectionDataClass
               != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Declared exceptions are matched by repository id as in the other methods; unknown
              // ids become UnexpectedException.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // The remarshal path sends the same query again, so the delete request is issued
              // once more on the next pass.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of deleteQuery to the colocated servant, if one is available.
          ServantObject $so = _servant_preinvoke("deleteQuery",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.datalayer.ConnectionData $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQuery $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Both arguments are copied in one call, keeping aliasing between them intact.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQuery)$copy[1];
            // The returned ConnectionData is copied, so the caller's object and the one the
            // servant returned are separate instances.
            $result = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).deleteQuery($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The exception copy keeps its class, so the declared-type checks below work on the
            // copy.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant on every exit from the local try.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrows without wrapping, so the caller sees the exact exception class.
	throw rethrow($ex);
    }
  }

  /**
   * Deletes a ReposQueryGroup through the given connection and, like deleteQuery, returns a
   * ConnectionData.
   */
  public com.torsanor.cmx.server.datalayer.ConnectionData deleteGroup(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.datalayer.ConnectionData $result;
          try 
          {
            try 
            {
              // The wire name for group deletion, different from the query deletion above.
              OutputStream $out = (OutputStream)_request("deleteGroup",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The group is written with the shared reposQueryGroupClass cache, after the
              // connection.
              $out.write_value((Serializable)param2, (reposQueryGroupClass != null ? 
              reposQueryGroupClass : (reposQueryGroupClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup"))));
              $in = (InputStream)_invoke($out);
              // The reply value is read as ConnectionData, not Result.
              $result = (com.torsanor.cmx.server.datalayer.ConnectionData)$in.read_value(connectionDataClass
               != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // The id dispatch is the same as in deleteQuery; a third, unknown id turns into
              // UnexpectedException.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Restarts the loop with a newly built request.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of deleteGroup.
          ServantObject $so = _servant_preinvoke("deleteGroup",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.datalayer.ConnectionData $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Connection and group are copied together, so references they share stay shared
            // between the copies.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup)$copy[1];
            // The servant's ConnectionData result is copied before it is handed back.
            $result = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).deleteGroup($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The copied exception is matched against AccessException, then ReposException;
            // anything else is wrapped.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Paired with the preinvoke above.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Undeclared RemoteExceptions leave through here unchanged by way of rethrow.
	throw rethrow($ex);
    }
  }

  /**
   * Same argument and return types as commitGroup, but a separate operation: the receiving side
   * tells the two apart only by the name string sent.
   */
  public com.torsanor.cmx.server.admin.Result commitQueryGroup(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // This name is the only thing on the wire that separates the call from commitGroup,
              // whose arguments have the same shape.
              OutputStream $out = (OutputStream)_request("commitQueryGroup",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The group value is written second, after the connection, in declaration order.
              $out.write_value((Serializable)param2, (reposQueryGroupClass != null ? 
              reposQueryGroupClass : (reposQueryGroupClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup"))));
              // Sends the request and waits; the reply is released in the finally whatever
              // happens.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Application exceptions are decoded in the order AccessEx, ReposEx, other.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the whole call after a remarshal request.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // The local path looks up the servant under the commitQueryGroup name.
          ServantObject $so = _servant_preinvoke("commitQueryGroup",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Both arguments are copied together so that the servant sees the same object graph as
            // a remote receiver would.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup)$copy[1];
            // Calls commitQueryGroup on the servant, not commitGroup, even though the argument
            // types match.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).commitQueryGroup($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // Declared exceptions keep their type; the rest are wrapped in RemoteException.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // The servant is released whether the call returned or threw.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// The single exit for exceptions from commitQueryGroup.
	throw rethrow($ex);
    }
  }

  /**
   * Sends only a connection and returns the servant's Result listing tables that can be queried.
   * Its shape matches getQueryData: one argument, Result back, two declared exceptions.
   */
  public com.torsanor.cmx.server.admin.Result getQueriableTables(com.torsanor.cmx.server.datalayer.ConnectionData param1)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The only argument written is the connection, so the request body is just that one
              // value.
              OutputStream $out = (OutputStream)_request("getQueriableTables",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // Waits for the reply carrying the Result.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // AccessEx and ReposEx are recognised; any other id results in UnexpectedException.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // The single argument is written again on the next pass.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch for getQueriableTables.
          ServantObject $so = _servant_preinvoke("getQueriableTables",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The one argument is copied with copyObject, since there is nothing to keep shared
            // with a second argument.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            // The Result is copied before return so that the caller never holds the servant's own
            // instance.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getQueriableTables($param1), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // The copied exception is checked against the declared types.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Pairs with the preinvoke above.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrows any Throwable unchanged.
	throw rethrow($ex);
    }
  }

  /**
   * Looks up one table by a String and returns the servant's Result. The call sends the connection
   * and the name, like the name checks above.
   */
  public com.torsanor.cmx.server.admin.Result getTable(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name for the table lookup.
              OutputStream $out = (OutputStream)_request("getTable",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The table name is written after the connection, through the shared stringClass
              // cache.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              $in = (InputStream)_invoke($out);
              // Reads back the Result value.
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Same exception decoding as the other String-taking methods.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Remarshal restarts the call from the isLocal check.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Preinvoke for getTable; a null result loops back to the isLocal check.
          ServantObject $so = _servant_preinvoke("getTable",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            String $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The connection is copied; the String name is passed as is.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            $param2 = param2;
            // The Result the servant returns is copied before it goes back to the caller.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getTable($param1, $param2), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // Matches the copied exception against AccessException and ReposException.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Sends any Throwable on to the caller unchanged.
	throw rethrow($ex);
    }
  }

  /**
   * Looks up a query by a String and returns the servant's Result; it works like getTable.
   */
  public com.torsanor.cmx.server.admin.Result getQuery(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name for the query lookup by name.
              OutputStream $out = (OutputStream)_request("getQuery",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The String argument is written second.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              // Blocks for the reply.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // The AccessEx id is checked first, then ReposEx.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries after a remarshal request.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of getQuery.
          ServantObject $so = _servant_preinvoke("getQuery",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            String $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The connection is copied, and the String argument is reused without copying.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            $param2 = param2;
            // The servant's Result is copied before return.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getQuery($param1, $param2), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // The copied exception goes through the same declared-type checks.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Paired release of the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Final rethrow for getQuery.
	throw rethrow($ex);
    }
  }

  /**
   * Fetches a custom query by a String key and returns the servant's Result. The call has the same
   * shape as getQuery, under a separate operation name.
   */
  public com.torsanor.cmx.server.admin.Result getCustomQuery(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name that separates this call from getQuery, which takes identical
              // argument types.
              OutputStream $out = (OutputStream)_request("getCustomQuery",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The key is sent as a String value after the connection.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              // Waits for the reply and its Result.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Exception decoding as in getQuery.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // The request is rebuilt on the next loop pass.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // The local path looks up the servant under the getCustomQuery name.
          ServantObject $so = _servant_preinvoke("getCustomQuery",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            String $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Only the connection is copied; the key is an immutable String.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            $param2 = param2;
            // Calls getCustomQuery on the servant and copies the Result it returns.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getCustomQuery($param1, $param2), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // Declared exceptions come back as copies of their own class; others are wrapped.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for getCustomQuery.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a ReposQuery and returns a Result that the servant builds for that query and its related
   * objects. Its argument shape matches commitQuery.
   */
  public com.torsanor.cmx.server.admin.Result loadQueryWithRelatedObjects(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQuery param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name for this load operation.
              OutputStream $out = (OutputStream)_request("loadQueryWithRelatedObjects",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The query is written with the shared reposQueryClass cache.
              $out.write_value((Serializable)param2, (reposQueryClass != null ? reposQueryClass
               : (reposQueryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQuery"))));
              // Waits for the reply.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Exceptions are decoded in the same order as in commitQuery.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // A remarshal request sends the query again.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of loadQueryWithRelatedObjects.
          ServantObject $so = _servant_preinvoke("loadQueryWithRelatedObjects",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQuery $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Connection and query are copied in one call to preserve shared references.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQuery)$copy[1];
            // The Result is copied so that objects loaded by the servant are not shared with the
            // caller.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).loadQueryWithRelatedObjects($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The copied exception is matched against the declared types.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for loadQueryWithRelatedObjects.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a ReposTable and returns a Result from the servant. The throws clause lists
   * ReposException first, and the id checks below follow that order.
   */
  public com.torsanor.cmx.server.admin.Result getQueriesUsingTable(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.table.ReposTable param2)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name for this lookup by table.
              OutputStream $out = (OutputStream)_request("getQueriesUsingTable",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The table goes out as a ReposTable value, and reposTableClass is filled on first
              // use and shared with getQueriesForPackage.
              $out.write_value((Serializable)param2, (reposTableClass != null ? reposTableClass
               : (reposTableClass = loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposTable"))));
              // Waits for the reply.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // ReposEx is checked before AccessEx here; since the ids are distinct, the order
              // does not change the outcome, only which string is compared first.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the call.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of getQueriesUsingTable.
          ServantObject $so = _servant_preinvoke("getQueriesUsingTable",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.repository.table.ReposTable $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Connection and table are copied together.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable)$copy[1];
            // The servant's Result is copied before return.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getQueriesUsingTable($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The checks follow the throws clause order: ReposException, then AccessException,
            // then wrapping.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for getQueriesUsingTable.
	throw rethrow($ex);
    }
  }

  /**
   * Takes a ReposTable argument despite its package-oriented name, and returns the servant's
   * Result. Its exceptions and wire handling match getQueriesUsingTable.
   */
  public com.torsanor.cmx.server.admin.Result getQueriesForPackage(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.table.ReposTable param2)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name sent for this operation; the argument types alone do not tell it
              // apart from getQueriesUsingTable.
              OutputStream $out = (OutputStream)_request("getQueriesForPackage",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The second argument is written through the reposTableClass cache, exactly as in
              // getQueriesUsingTable.
              $out.write_value((Serializable)param2, (reposTableClass != null ? reposTableClass
               : (reposTableClass = loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposTable"))));
              // Waits for the reply.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // ReposEx is tested first, then AccessEx, as in the throws clause.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the call.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch under the getQueriesForPackage name.
          ServantObject $so = _servant_preinvoke("getQueriesForPackage",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            com.torsanor.cmx.server.datalayer.repository.table.ReposTable $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Both arguments are copied together.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable)$copy[1];
            // The Result is copied before return.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getQueriesForPackage($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The copied exception is matched in ReposException, AccessException order.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for getQueriesForPackage.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a List of names and returns the servant's Result. The List is handled as an abstract
   * interface rather than as a value of a fixed class.
   */
  public com.torsanor.cmx.server.admin.Result getTablesAndColumnsByPhysicalNames(com.torsanor.cmx.server.datalayer.ConnectionData param1, java.util.List param2)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The wire name for this lookup.
              OutputStream $out = (OutputStream)_request("getTablesAndColumnsByPhysicalNames",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // List is an interface, so it is written through Util.writeAbstractObject, which
              // sends a remote object as a reference and any other object as a value.
              Util.writeAbstractObject($out,param2);
              // Waits for the reply carrying the Result.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // ReposEx is checked first, then AccessEx, following the throws clause.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // A remarshal request writes the List again on the next pass.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of getTablesAndColumnsByPhysicalNames.
          ServantObject $so = _servant_preinvoke("getTablesAndColumnsByPhysicalNames",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            java.util.List $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The List and the connection are copied together, so the servant gets its own List
            // and the caller's is left untouched.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (java.util.List)$copy[1];
            // The servant's Result is copied before it is handed back.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getTablesAndColumnsByPhysicalNames($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The copied exception is checked against the declared types.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for getTablesAndColumnsByPhysicalNames.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a ReposQuery and returns a java.util.List instead of a Result, so the reply is read
   * differently from the other query methods.
   */
  public java.util.List getNonDeletableQueryColumns(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQuery param2)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          java.util.List $result;
          try 
          {
            try 
            {
              // The wire name for this lookup.
              OutputStream $out = (OutputStream)_request("getNonDeletableQueryColumns",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The query is written as a ReposQuery value.
              $out.write_value((Serializable)param2, (reposQueryClass != null ? reposQueryClass
               : (reposQueryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQuery"))));
              $in = (InputStream)_invoke($out);
              // The List reply is read with read_abstract_interface, matching how an abstract
              // interface is written, and then cast to List.
              $result = (java.util.List)$in.read_abstract_interface((listClass != null ? listClass : (listClass = loadClass("java.util.List"))));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // ReposEx first, then AccessEx, then UnexpectedException.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the call.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of getNonDeletableQueryColumns.
          ServantObject $so = _servant_preinvoke("getNonDeletableQueryColumns",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            java.util.List $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQuery $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Connection and query are copied together.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQuery)$copy[1];
            // The List the servant returns is copied, so the caller can change it without touching
            // the servant's list.
            $result = 
            (java.util.List)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getNonDeletableQueryColumns($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // The copied exception is matched against the declared types.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for getNonDeletableQueryColumns.
	throw rethrow($ex);
    }
  }

  /**
   * Two-argument form of the overloaded getReposColumn: a connection and one String, returning the
   * servant's Result.
   */
  public com.torsanor.cmx.server.admin.Result getReposColumn(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // Overloaded methods need distinct names on the wire, so this name carries the
              // parameter types of the two-argument form; the three-argument form below appends
              // one more type.
              OutputStream $out = (OutputStream)_request("getReposColumn__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The single String is written after the connection.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              // Waits for the reply.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // AccessEx is checked first for both getReposColumn forms.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries with the same mangled operation name.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // The local lookup must use the same mangled name as the request, or the wrong overload
          // would be looked up.
          ServantObject $so = _servant_preinvoke("getReposColumn__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            String $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The connection is copied; the String is passed through as is.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            $param2 = param2;
            // Calls the two-argument servant method; Java overload resolution, not the wire name,
            // picks it on this path.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getReposColumn($param1, $param2), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // The copied exception is checked against the declared types.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for the two-argument getReposColumn.
	throw rethrow($ex);
    }
  }

  /**
   * Three-argument form of getReposColumn: a connection and two Strings, returning the servant's
   * Result.
   */
  public com.torsanor.cmx.server.admin.Result getReposColumn(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2, String param3)
    throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          com.torsanor.cmx.server.admin.Result $result;
          try 
          {
            try 
            {
              // The longer mangled name separates this overload from the two-argument one above.
              OutputStream $out = (OutputStream)_request("getReposColumn__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__CORBA_WStringValue",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The first String is written second, after the connection.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              // The second String is written last; the receiver reads the three values in this
              // order.
              $out.write_value((Serializable)param3, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              // Waits for the reply.
              $in = (InputStream)_invoke($out);
              $result = (com.torsanor.cmx.server.admin.Result)$in.read_value(resultClass != 
              null ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Exception decoding matches the two-argument form.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(accessExceptionClass
               != null ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              }if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the call.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local lookup under the three-argument mangled name.
          ServantObject $so = _servant_preinvoke("getReposColumn__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__CORBA_WStringValue",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            com.torsanor.cmx.server.admin.Result $result;
            String $param2;
            String $param3;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Only the connection is copied; both Strings are passed through unchanged.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            $param2 = param2;
            $param3 = param3;
            // Calls the three-argument servant overload and copies the Result it returns.
            $result = 
            (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getReposColumn($param1, $param2, $param3), _orb());
            return $result;
          } 
          catch (Throwable $ex) 
          {
            // The copied exception is matched against the declared types.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$copy;
            }
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for the three-argument getReposColumn.
	throw rethrow($ex);
    }
  }

  /**
   * Returns a java.util.List for a ReposQuery and declares only ReposException, so its exception
   * handling is narrower than in the neighbouring methods.
   */
  public java.util.List getPackagesForQuery(com.torsanor.cmx.server.datalayer.ConnectionData param1, com.torsanor.cmx.server.datalayer.repository.query.ReposQuery param2)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          java.util.List $result;
          try 
          {
            try 
            {
              // The wire name for this lookup.
              OutputStream $out = (OutputStream)_request("getPackagesForQuery",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The query is written as a ReposQuery value.
              $out.write_value((Serializable)param2, (reposQueryClass != null ? reposQueryClass
               : (reposQueryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.query.ReposQuery"))));
              $in = (InputStream)_invoke($out);
              // The List reply is read as an abstract interface, as in
              // getNonDeletableQueryColumns.
              $result = (java.util.List)$in.read_abstract_interface((listClass != null ? listClass : (listClass = loadClass("java.util.List"))));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Only ReposEx is recognised here; an AccessEx id reaching this method becomes
              // UnexpectedException.
              if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(reposExceptionClass
               != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              }throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the call.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of getPackagesForQuery.
          ServantObject $so = _servant_preinvoke("getPackagesForQuery",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            java.util.List $result;
            com.torsanor.cmx.server.datalayer.repository.query.ReposQuery $param2;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Connection and query are copied together.
            Object[] $copy = 
            Util.copyObjects(new Object[] {
              param1, param2
            }, _orb());
            $param1 = (com.torsanor.cmx.server.datalayer.ConnectionData)$copy[0];
            $param2 = (com.torsanor.cmx.server.datalayer.repository.query.ReposQuery)$copy[1];
            // The List the servant returns is copied before return.
            $result = 
            (java.util.List)Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).getPackagesForQuery($param1, $param2), _orb());
            return $result;
          }
          catch (Throwable $ex) 
          {
            // Only ReposException is rethrown as its own type; an AccessException from the servant
            // would be wrapped into a RemoteException.
            Object $copy = Util.copyObject($ex, _orb());
            if ($copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$copy;
            }
            throw Util.wrapException((Throwable)$copy);
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for getPackagesForQuery.
	throw rethrow($ex);
    }
  }

  /**
   * Sends a connection and a SQL String and returns a String. The method declares no exceptions,
   * so every failure reaches the caller unchecked, through rethrow or as a RuntimeException.
   */
  public String validateQuerySql(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          String $result;
          try 
          {
            try 
            {
              // The wire name for SQL validation.
              OutputStream $out = (OutputStream)_request("validateQuerySql",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The SQL text is written as a String value.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              $in = (InputStream)_invoke($out);
              // The reply is read as a String value using the shared stringClass cache.
              $result = (String)$in.read_value(stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // With no declared exceptions there is no id to match, so every application
              // exception becomes UnexpectedException carrying its id.
              throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the call.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of validateQuerySql.
          ServantObject $so = _servant_preinvoke("validateQuerySql",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            String $result;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // The connection is copied; the SQL String goes to the servant without a copy.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            // The String result is returned without a copy, since String is immutable and needs
            // none.
            $result = ((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).validateQuerySql($param1, param2);
            return $result;
          }
          catch (Throwable $ex) 
          {
            // Every Throwable from the servant is copied and then wrapped, because there is no
            // declared type to rethrow as is.
            throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for validateQuerySql; the RemoteException it passes on is not in the method's throws
	// clause.
	throw rethrow($ex);
    }
  }

  /**
   * Same wire shape and exception handling as validateQuerySql (connection and SQL String in,
   * String out, no declared exceptions) under a separate operation name.
   */
  public String validateSqlExecution(com.torsanor.cmx.server.datalayer.ConnectionData param1, String param2)
  {        
    try 
    {
      while (true)
      {
        if (!Util.isLocal(this)) 
        {
          InputStream $in = null;
          String $result;
          try 
          {
            try 
            {
              // The wire name that separates this call from validateQuerySql.
              OutputStream $out = (OutputStream)_request("validateSqlExecution",true);
              $out.write_value((Serializable)param1, (connectionDataClass != null ? 
              connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              // The SQL text is written after the connection.
              $out.write_value((Serializable)param2, (stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String"))));
              $in = (InputStream)_invoke($out);
              // The String reply is read through the stringClass cache.
              $result = (String)$in.read_value(stringClass != null ? stringClass
               : (stringClass = loadClass("java.lang.String")));
              return $result;
            } 
            catch (ApplicationException $ex) 
            {
              $in = (InputStream)$ex.getInputStream();
              String $id = $in.read_string();
              // Any application exception becomes UnexpectedException, since nothing is declared.
              throw new UnexpectedException($id);
            } 
            catch (RemarshalException $rm) 
            {
              // Retries the call.
              continue;
            } 
            finally 
            {
              _releaseReply($in);
            }
          } 
          catch (SystemException $ex) 
          {
            throw Util.mapSystemException($ex);
          }
        } 
        else 
        {
          // Local dispatch of validateSqlExecution.
          ServantObject $so = _servant_preinvoke("validateSqlExecution",
          adminQueryClass != null ? adminQueryClass : (adminQueryClass = loadClass("com.torsanor.cmx.server.admin.physical.AdminQuery")));
          if ($so == null) {
            continue;
          }
          try 
          {
            String $result;
            com.torsanor.cmx.server.datalayer.ConnectionData $param1;
            // Only the connection is copied; the SQL String is shared with the servant.
            $param1 = 
            (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(param1, _orb());
            // Neither the SQL argument nor the String result is copied.
            $result = ((com.torsanor.cmx.server.admin.physical.AdminQuery)$so.servant).validateSqlExecution($param1, param2);
            return $result;
          }
          catch (Throwable $ex) 
          {
            // Every servant failure is copied and wrapped into a RemoteException.
            throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
          } 
          finally 
          {
            // Releases the servant.
            _servant_postinvoke($so);
          }
        }
      }
    }
    catch (Throwable $ex)
    {
	// Rethrow for validateSqlExecution.
	throw rethrow($ex);
    }
  }

  /**
   * Resolves a class by name for the caches above. Class.forName here uses the class loader that
   * defined this stub, so all named classes must be visible to it.
   */
  static Class loadClass(String name) 
  {
    try
    {
        return Class.forName(name);
    }
    catch (ClassNotFoundException e) 
    {
        // A missing class becomes NoClassDefFoundError, an Error, which passes the methods' other
        // catch clauses and leaves through rethrow; only the message of the ClassNotFoundException
        // is kept, not the exception itself as cause.
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Generic throw helper: at each call site T is inferred as RuntimeException, so the compiler
   * accepts the call in methods without a matching throws clause. Erasure removes the cast check
   * at run time, so the Throwable is thrown with its original class. The RuntimeException return
   * type only lets callers write throw rethrow(...), and nothing is ever returned.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable $ex) throws T 
  {
    throw (T) $ex;
  }
}
