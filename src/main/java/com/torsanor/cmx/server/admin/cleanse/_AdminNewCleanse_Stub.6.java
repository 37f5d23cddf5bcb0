package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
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
 * Client stub for the remote AdminNewCleanse interface.
 */
public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote
{
  // lazily resolved class objects used when marshalling values
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;
  static Class class$com$quanotro$mrm$cleanse$beans$FunctionLibrary;
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  static Class class$java$lang$String;
  static Class class$com$delos$cmx$server$datalayer$access$ColumnMetaData;

  /**
   * Sends performDirectImport either remotely or to a local servant. The seven arguments keep
   * their parameter order on the wire, and a Result comes back.
   */
  public Result performDirectImport (ConnectionData arg0, String arg1, ConnectionData arg2, String arg3, ColumnMetaData arg4, ColumnMetaData arg5, double arg6) throws AccessException, DataAccessException {
      try {
          while (true) {
	      // The remote path is used when the target object is not in this process. Otherwise the
	      // call goes straight to the local servant, without marshalling.
	      if (!Util.isLocal(this)) {
	          InputStream $in = null;
	          try {
	              OutputStream $out = (OutputStream) _request ("performDirectImport", true);
	              // The class objects are looked up on first use and then kept in the static
	              // fields. If two threads race, both may look one up, but they store the same
	              // class.
	              $out.write_value ((Serializable) arg0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              $out.write_value (arg1, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
	              $out.write_value ((Serializable) arg2, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              $out.write_value (arg3, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
	              $out.write_value ((Serializable) arg4, (class$com$delos$cmx$server$datalayer$access$ColumnMetaData != null) ? class$com$delos$cmx$server$datalayer$access$ColumnMetaData : (class$com$delos$cmx$server$datalayer$access$ColumnMetaData = class$ ("com.torsanor.cmx.server.datalayer.access.ColumnMetaData")));
	              $out.write_value ((Serializable) arg5, (class$com$delos$cmx$server$datalayer$access$ColumnMetaData != null) ? class$com$delos$cmx$server$datalayer$access$ColumnMetaData : (class$com$delos$cmx$server$datalayer$access$ColumnMetaData = class$ ("com.torsanor.cmx.server.datalayer.access.ColumnMetaData")));
	              // The arguments are written in the same order as the method's parameters, and
	              // the server reads them back in that order. Inserting, removing or reordering a
	              // write breaks every existing caller. The double is written as a primitive, so
	              // it needs no class object.
	              $out.write_double (arg6);
	              $in = (InputStream) _invoke ($out);
	              return ((Result) $in.read_value ((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$ ("com.torsanor.cmx.server.admin.Result"))));
	          } catch (ApplicationException $ex) {
	              $in = (InputStream) $ex.getInputStream ();
	              // The first string in an application error reply is the repository id of the
	              // exception. It selects which declared exception type is read next. Any id not
	              // listed here becomes an UnexpectedException that carries that id.
	              String _id = $in.read_string ();
	              if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
	                  throw (AccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$ ("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
	              else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
	                  throw (DataAccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$ ("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
	              else
	                  throw new UnexpectedException (_id);
	          } catch (RemarshalException $rm) {
	              // A RemarshalException asks for the whole request to be rebuilt and sent again.
	              // Every argument is written again on the next pass, so nothing from the failed
	              // attempt is reused.
	              continue;
	          } catch (SystemException $ex) {
	              throw Util.mapSystemException ($ex);
	          } finally {
	              // The reply is released even when $in is still null. That happens when _request,
	              // a write or _invoke throws before any reply is read.
	              _releaseReply ($in);
	          }
	      } else {
	          ServantObject $so = _servant_preinvoke ("performDirectImport", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$ ("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
	          // A null ServantObject means the local servant could not be used for this call. The
	          // loop then starts again and re-checks Util.isLocal, so the call may go out remotely
	          // on the next pass.
	          if ($so != null) {
	              try {
	                  // Only the ConnectionData and ColumnMetaData arguments are copied before the
	                  // local call. arg1, arg3 and arg6 are a String and a double, which cannot be
	                  // changed in place, so they are passed as they are. The copies keep the
	                  // servant from mutating the caller's objects, just as a remote call would
	                  // not.
	                  Object [] args = Util.copyObjects (new Object [] {arg0, arg2, arg4, arg5}, _orb ());
	                  arg0 = (ConnectionData) args [0];
	                  arg2 = (ConnectionData) args [1];
	                  arg4 = (ColumnMetaData) args [2];
	                  arg5 = (ColumnMetaData) args [3];
	                  Result result = ((AdminNewCleanse) $so.servant).performDirectImport (arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	                  // The result is copied so that the caller never shares an object with the
	                  // servant.
	                  return ((Result) Util.copyObject (result, _orb ()));
	              } catch (Throwable $ex) {
	                  // The throwable is copied before it is checked, so the caller gets the same
	                  // kind of independent copy it would get from a remote reply. Only
	                  // AccessException and DataAccessException pass through with their own type.
	                  // Anything else goes through Util.wrapException.
	                  Object copy = Util.copyObject ($ex, _orb ());
	                  if (copy instanceof AccessException)
	                      throw (AccessException) copy;
	                  else if (copy instanceof DataAccessException)
	                      throw (DataAccessException) copy;
	                  else
	                      throw Util.wrapException ((Throwable) copy);
	              } finally {
	                  // This must run on every exit path, including a return or a throw, so each
	                  // _servant_preinvoke is always matched by a postinvoke.
	                  _servant_postinvoke ($so);
	              }
	          }
	      }
          }
      } catch (Throwable $e) {
          // Every throwable leaving the loop goes through rethrow$, including the declared
          // AccessException and DataAccessException.
          throw rethrow$ ($e);
      }
  }

  /**
   * Asks whether a column is used in mappings, passing a ConnectionData and a String. The answer
   * comes back as a Result, not as a boolean.
   */
  public Result isColumnUsedInMappings (ConnectionData arg0, String arg1) throws AccessException, DataAccessException {
      try {
          while (true) {
	      if (!Util.isLocal(this)) {
	          InputStream $in = null;
	          try {
	              OutputStream $out = (OutputStream) _request ("isColumnUsedInMappings", true);
	              $out.write_value ((Serializable) arg0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              $out.write_value (arg1, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
	              $in = (InputStream) _invoke ($out);
	              return ((Result) $in.read_value ((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$ ("com.torsanor.cmx.server.admin.Result"))));
	          } catch (ApplicationException $ex) {
	              $in = (InputStream) $ex.getInputStream ();
	              String _id = $in.read_string ();
	              if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
	                  throw (AccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$ ("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
	              else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
	                  throw (DataAccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$ ("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
	              else
	                  throw new UnexpectedException (_id);
	          } catch (RemarshalException $rm) {
	              continue;
	          } catch (SystemException $ex) {
	              throw Util.mapSystemException ($ex);
	          } finally {
	              _releaseReply ($in);
	          }
	      } else {
	          ServantObject $so = _servant_preinvoke ("isColumnUsedInMappings", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$ ("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
	          if ($so != null) {
	              try {
	                  // Only arg0 needs a copy here. arg1 is a String and is passed unchanged.
	                  ConnectionData copy_arg0 = (ConnectionData) Util.copyObject (arg0, _orb ());
	                  arg0 = copy_arg0;
	                  Result result = ((AdminNewCleanse) $so.servant).isColumnUsedInMappings (arg0, arg1);
	                  return ((Result) Util.copyObject (result, _orb ()));
	              } catch (Throwable $ex) {
	                  Object copy = Util.copyObject ($ex, _orb ());
	                  if (copy instanceof AccessException)
	                      throw (AccessException) copy;
	                  else if (copy instanceof DataAccessException)
	                      throw (DataAccessException) copy;
	                  else
	                      throw Util.wrapException ((Throwable) copy);
	              } finally {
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
   * Sends a ConnectionData and a FunctionLibrary to refreshLibrary and returns the Result. Both
   * arguments must be Serializable, because of the casts in the remote path.
   */
  public Result refreshLibrary (ConnectionData arg0, FunctionLibrary arg1) throws AccessException, DataAccessException {
      try {
          while (true) {
	      if (!Util.isLocal(this)) {
	          InputStream $in = null;
	          try {
	              OutputStream $out = (OutputStream) _request ("refreshLibrary", true);
	              $out.write_value ((Serializable) arg0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
	              $out.write_value ((Serializable) arg1, (class$com$quanotro$mrm$cleanse$beans$FunctionLibrary != null) ? class$com$quanotro$mrm$cleanse$beans$FunctionLibrary : (class$com$quanotro$mrm$cleanse$beans$FunctionLibrary = class$ ("com.quanotro.mrm.cleanse.beans.FunctionLibrary")));
	              $in = (InputStream) _invoke ($out);
	              return ((Result) $in.read_value ((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$ ("com.torsanor.cmx.server.admin.Result"))));
	          } catch (ApplicationException $ex) {
	              $in = (InputStream) $ex.getInputStream ();
	              String _id = $in.read_string ();
	              if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
	                  throw (AccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$ ("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
	              else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
	                  throw (DataAccessException) $in.read_value ((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$ ("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
	              else
	                  throw new UnexpectedException (_id);
	          } catch (RemarshalException $rm) {
	              continue;
	          } catch (SystemException $ex) {
	              throw Util.mapSystemException ($ex);
	          } finally {
	              _releaseReply ($in);
	          }
	      } else {
	          ServantObject $so = _servant_preinvoke ("refreshLibrary", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$ ("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
	          if ($so != null) {
	              try {
	                  // Both arguments are copied in a single copyObjects call. Objects that the
	                  // two arguments share stay shared in the copies, as they would after
	                  // marshalling.
	                  Object [] args = Util.copyObjects (new Object [] {arg0, arg1}, _orb ());
	                  arg0 = (ConnectionData) args [0];
	                  arg1 = (FunctionLibrary) args [1];
	                  Result result = ((AdminNewCleanse) $so.servant).refreshLibrary (arg0, arg1);
	                  return ((Result) Util.copyObject (result, _orb ()));
	              } catch (Throwable $ex) {
	                  Object copy = Util.copyObject ($ex, _orb ());
	                  if (copy instanceof AccessException)
	                      throw (AccessException) copy;
	                  else if (copy instanceof DataAccessException)
	                      throw (DataAccessException) copy;
	                  else
	                      throw Util.wrapException ((Throwable) copy);
	              } finally {
	                  _servant_postinvoke ($so);
	              }
	          }
	      }
          }
      } catch (Throwable $e) {
          throw rethrow$ ($e);
      }
  }

}
