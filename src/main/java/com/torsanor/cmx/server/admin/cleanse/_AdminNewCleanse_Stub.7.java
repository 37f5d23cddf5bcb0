package com.torsanor.cmx.server.admin.cleanse;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.quanotro.mrm.cleanse.api.CleanseException;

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
 * RMI-IIOP client stub for AdminNewCleanse. Each method either sends a remote request through the
 * ORB or, when the target lives in the same ORB, calls the servant directly while copying
 * arguments, results and exceptions so that the caller still sees pass-by-value semantics.
 */
public class _AdminNewCleanse_Stub
  extends Stub
  implements AdminNewCleanse, Remote
{
  /**
   * Cached Class objects for each marshalled type, filled in lazily on first use by the ternaries
   * below. They stay null until a call needs them, so every use goes through the null check
   * instead of reading the field directly.
   */
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  static Class class$com$quanotro$mrm$cleanse$api$CleanseException;
  static Class class$java$util$List;
  static Class class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer;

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
              OutputStream out = (OutputStream)_request("getCustomCleanseFunctions", true);
              out.write_value((Serializable)dbConData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              in = (InputStream)_invoke(out);
              // The return value is read as an abstract interface typed as List, so the reply may
              // carry either a value or an object reference.
              List _ret = (List)in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
              return _ret;
            }
            catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              // A user exception reply starts with its repository id string. This id must match
              // the id the server writes, or the typed exception is lost and reaches the caller as
              // UnexpectedException.
              String _id = in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
              }
              // Any repository id not declared for this method ends up here.
              throw new UnexpectedException(_id);
            } catch (RemarshalException _ex) {
              // RemarshalException means the ORB asks for the request to be sent again. The loop
              // rebuilds the request from scratch.
              continue;
            }
          } catch (SystemException ex) {
            // CORBA system exceptions are translated into the matching java.rmi RemoteException
            // subtypes.
            throw Util.mapSystemException(ex);
          }
          finally {
            // Releases the reply stream on every exit. The stream is still null when _request or
            // _invoke fails before a reply arrives.
            _releaseReply(in);
          }
        }
        // In-process path: _servant_preinvoke returns null when the local servant cannot be used.
        // The loop then retries, and Util.isLocal is checked again on the next pass, so the call
        // may fall back to the remote path.
        ServantObject _so = _servant_preinvoke("getCustomCleanseFunctions", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          continue;
        }
        try
        {
          // The argument is copied before the servant sees it, so the servant never shares or
          // mutates the caller's object. This matches what a remote call would do.
          ConnectionData dbConData_copy = (ConnectionData)Util.copyObject(dbConData, _orb());
          // The result is copied as well, so the caller does not share state with the servant's
          // returned list.
          List _ret = (List)Util.copyObject(((AdminNewCleanse)_so.servant).getCustomCleanseFunctions(dbConData_copy), _orb());
          return _ret;
        }
        catch (Throwable ex)
        {
          // Exceptions are copied too. Only the declared DataAccessException is rethrown as
          // itself; anything else is wrapped by Util.wrapException.
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if ((exCopy instanceof DataAccessException)) {
            throw ((DataAccessException)exCopy);
          }
          throw Util.wrapException(exCopy);
        }
        finally
        {
          // Always runs after a non-null preinvoke, pairing the two calls even when the servant
          // throws.
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      // Outer catch for anything that escaped the inner handlers. rethrow$ lets such a throwable
      // leave a method whose throws clause is narrower.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same call pattern as getCustomCleanseFunctions, with two arguments and two declared
   * exceptions.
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
              OutputStream out = (OutputStream)_request("getVersionInfo", true);
              out.write_value((Serializable)dbConData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // Arguments are written in declaration order. The server skeleton must read them
              // back in that same order.
              out.write_value((Serializable)cmServer, class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer != null ? class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer : (class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer = class$("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
              in = (InputStream)_invoke(out);
              List _ret = (List)in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
              return _ret;
            }
            catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              String _id = in.read_string();
              // ReposException and CleanseException are the only user exceptions mapped back to
              // typed exceptions. Their ids must stay in step with the server.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              }
              if (_id.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                throw ((CleanseException)in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException"))));
              }
              throw new UnexpectedException(_id);
            } catch (RemarshalException _ex) {
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
          finally {
            _releaseReply(in);
          }
        }
        ServantObject _so = _servant_preinvoke("getVersionInfo", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          continue;
        }
        try
        {
          // Both arguments are copied in a single copyObjects call. This keeps shared references
          // between them intact, which two separate copyObject calls would split.
          Object[] _args = Util.copyObjects(new Object[] { dbConData, cmServer }, _orb());
          ConnectionData dbConData_copy = (ConnectionData)_args[0];
          ReposCleanseMatchServer cmServer_copy = (ReposCleanseMatchServer)_args[1];
          List _ret = (List)Util.copyObject(((AdminNewCleanse)_so.servant).getVersionInfo(dbConData_copy, cmServer_copy), _orb());
          return _ret;
        }
        catch (Throwable ex)
        {
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          // Declared exceptions are checked in declaration order. An exception that is an instance
          // of both types is thrown as ReposException.
          if ((exCopy instanceof ReposException)) {
            throw ((ReposException)exCopy);
          }
          if ((exCopy instanceof CleanseException)) {
            throw ((CleanseException)exCopy);
          }
          throw Util.wrapException(exCopy);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Identical in structure to getVersionInfo; only the operation name differs. The name string
   * must match the server operation in both _request and _servant_preinvoke.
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
              OutputStream out = (OutputStream)_request("getCleanseServerProperties", true);
              out.write_value((Serializable)dbConData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              out.write_value((Serializable)cmServer, class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer != null ? class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer : (class$com$delos$cmx$server$datalayer$repository$cleanse$ReposCleanseMatchServer = class$("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
              in = (InputStream)_invoke(out);
              List _ret = (List)in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
              return _ret;
            }
            catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              String _id = in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              }
              if (_id.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                throw ((CleanseException)in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException"))));
              }
              throw new UnexpectedException(_id);
            } catch (RemarshalException _ex) {
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
          finally {
            _releaseReply(in);
          }
        }
        ServantObject _so = _servant_preinvoke("getCleanseServerProperties", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        if (_so == null) {
          continue;
        }
        try
        {
          // Both arguments are copied together, as in getVersionInfo, so aliasing between them is
          // preserved.
          Object[] _args = Util.copyObjects(new Object[] { dbConData, cmServer }, _orb());
          ConnectionData dbConData_copy = (ConnectionData)_args[0];
          ReposCleanseMatchServer cmServer_copy = (ReposCleanseMatchServer)_args[1];
          List _ret = (List)Util.copyObject(((AdminNewCleanse)_so.servant).getCleanseServerProperties(dbConData_copy, cmServer_copy), _orb());
          return _ret;
        }
        catch (Throwable ex)
        {
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          if ((exCopy instanceof ReposException)) {
            throw ((ReposException)exCopy);
          }
          if ((exCopy instanceof CleanseException)) {
            throw ((CleanseException)exCopy);
          }
          throw Util.wrapException(exCopy);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
}
