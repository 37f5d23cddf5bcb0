package com.torsanor.cmx.server.admin.cleanse;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;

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
 * Client-side RMI-IIOP stub for AdminNewCleanse. Each method goes over the wire when the target is
 * remote, or calls the servant directly in the same ORB while keeping pass-by-value behaviour.
 */
public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote {
  /**
   * Class handles are filled in on first use and reused afterwards, so each one is null until its
   * first call.
   */
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  
  static Class class$com$delos$cmx$server$admin$Result;
  
  /**
   * The two arguments are written in declaration order, and the server must read them back in that
   * same order.
   */
  public Result saveCleanseFunction(ConnectionData connectionData, Function function)
    throws DataAccessException, AccessException, ReposException
  {
    try {
      // loops again when the ORB asks for the request to be remarshalled or no servant is available
      for (;;) {
        // Util.isLocal decides the path on every pass of the loop, so a retry may switch between
        // the remote and the local branch.
        if (!Util.isLocal(this)) {
          InputStream inputStream = null;
          try {
            try {
              // The operation name must match what the server side dispatches on. The true flag
              // asks for a reply, so this is a two-way call.
              OutputStream outputStream = (OutputStream)_request("saveCleanseFunction", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              outputStream.write_value((Serializable)function, (class$com$quanotro$mrm$cleanse$beans$Function != null) ? class$com$quanotro$mrm$cleanse$beans$Function : (class$com$quanotro$mrm$cleanse$beans$Function = class$("com.quanotro.mrm.cleanse.beans.Function")));
              inputStream = (InputStream)_invoke(outputStream);
              return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            } catch (ApplicationException applicationException) {
              // A declared exception comes back as a reply whose stream starts with its repository
              // ID string, followed by the exception value.
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              // IDs are compared as exact strings, so any ID not listed here surfaces as an
              // UnexpectedException carrying that ID.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
            }
          } catch (SystemException systemException) {
            // CORBA system exceptions are turned into RMI remote exceptions, so callers see
            // java.rmi types rather than ORB types.
            throw Util.mapSystemException(systemException);
          } finally {
            // This runs on every exit, including a remarshal retry where inputStream may still be
            // null. The reply is released before the next attempt.
            _releaseReply(inputStream);
          } 
        }
        else {
          // Returns null when the servant cannot be used in-process, and the loop then tries
          // again.
          ServantObject servantObject = _servant_preinvoke("saveCleanseFunction", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
          if (servantObject == null)
            continue; 
          try {
            // Both arguments are copied in one call, so an object shared between them stays shared
            // in the copies. This also means the servant never changes the caller's own objects.
            Object[] copies = 
              Util.copyObjects(new Object[] { connectionData, function }, 
              _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            Function functionCopy = (Function)copies[1];
            // The result is copied as well, so the caller and the servant never share the returned
            // object.
            Result result = (Result)Util.copyObject(((AdminNewCleanse)servantObject.servant).saveCleanseFunction(connectionDataCopy, functionCopy), _orb());
            return result;
          } catch (Throwable thrown) {
            Throwable original = thrown;
            // The exception is copied before it is checked and rethrown, which keeps the caller's
            // view independent of the servant's state.
            thrown = (Throwable)Util.copyObject(original, _orb());
            if (thrown instanceof DataAccessException)
              throw (DataAccessException)thrown;
            if (thrown instanceof AccessException)
              throw (AccessException)thrown;
            if (thrown instanceof ReposException)
              throw (ReposException)thrown;
            // Anything not declared by the interface is wrapped, so only the three checked types
            // escape as themselves.
            throw Util.wrapException(thrown);
          } finally {
            // This must pair with every successful preinvoke, whether the call returns or throws.
            _servant_postinvoke(servantObject);
          } 
        } 
      } 
    } catch (Throwable undeclared$) {
      // Every Throwable not already handled passes through rethrow$ here.
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * The remote path accepts only ReposException and AccessException as declared IDs, and every
   * other ID becomes an UnexpectedException.
   */
  public Result getMappings(ConnectionData connectionData) throws ReposException, AccessException { try {
    for (;;)
    {
      if (!Util.isLocal(this))
      {
        InputStream inputStream = null;
        try {
          try {
            OutputStream outputStream = (OutputStream)_request("getMappings", true);
            outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            inputStream = (InputStream)_invoke(outputStream);
            // The result is read as a value of the Result class. What the server writes must match
            // that type.
            return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
          } catch (ApplicationException applicationException) {
            // The reply stream begins with the exception's repository ID.
            inputStream = (InputStream)applicationException.getInputStream();
            String exceptionId = inputStream.read_string();
            if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
              throw (ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
            if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
              throw (AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            throw new UnexpectedException(exceptionId);
          } catch (RemarshalException remarshalException) {
          }
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        } finally {
          // Releases the reply on every exit, and inputStream may be null when the request was
          // remarshalled.
          _releaseReply(inputStream);
        } 
      }
      else
      {
        ServantObject servantObject = _servant_preinvoke("getMappings", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
        // A null servant means no local dispatch this pass, so the loop retries.
        if (servantObject == null)
          continue; 
        try
        {
          // With a single argument, copyObject gives the same pass-by-value behaviour as the
          // two-argument copyObjects used elsewhere.
          ConnectionData connectionDataCopy = (ConnectionData)Util.copyObject(connectionData, _orb());
          Result result = (Result)Util.copyObject(((AdminNewCleanse)servantObject.servant).getMappings(connectionDataCopy), _orb());
          return result;
        } catch (Throwable thrown) {
          Throwable original = thrown;
          // The copy keeps exception objects from being shared between the servant and the caller.
          thrown = (Throwable)Util.copyObject(original, _orb());
          if (thrown instanceof ReposException)
            throw (ReposException)thrown;
          if (thrown instanceof AccessException)
            throw (AccessException)thrown;
          throw Util.wrapException(thrown);
        } finally {
          // This is always paired with the preinvoke above.
          _servant_postinvoke(servantObject);
        }
      }
    }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * These cached class handles are shared by all methods and set on first use.
   */
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  
  public Result saveMapping(ConnectionData connectionData, Mapping mapping)
    throws ReposException, DataAccessException, AccessException
  {
    try {
      for (;;) {
        if (!Util.isLocal(this)) {
          InputStream inputStream = null;
          try {
            try {
              // The long operation name carries the parameter types, which is the form used for
              // overloaded methods. It must match the server's dispatch name exactly, including in
              // the preinvoke call below.
              OutputStream outputStream = (OutputStream)_request("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              outputStream.write_value((Serializable)mapping, (class$com$quanotro$mrm$cleanse$beans$Mapping != null) ? class$com$quanotro$mrm$cleanse$beans$Mapping : (class$com$quanotro$mrm$cleanse$beans$Mapping = class$("com.quanotro.mrm.cleanse.beans.Mapping")));
              inputStream = (InputStream)_invoke(outputStream);
              return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              // The checks run in this order, but each one is an exact match, so the order does
              // not change which exception is thrown.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
              // An ID not listed above reaches the caller as an UnexpectedException.
              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
            }
          } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
          } finally {
            // Runs even when a remarshal causes a retry.
            _releaseReply(inputStream);
          } 
        }
        else {
          // The name passed here must be identical to the one in the remote request.
          ServantObject servantObject = _servant_preinvoke("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping", (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null) ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
          if (servantObject == null)
            continue; 
          try {
            // Copying both arguments together keeps any references shared between connectionData
            // and mapping.
            Object[] copies = 
              Util.copyObjects(new Object[] { connectionData, mapping }, 
              _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            Mapping mappingCopy = (Mapping)copies[1];
            // The returned Result is copied, so the servant keeps no link to what the caller
            // receives.
            Result result = (Result)Util.copyObject(((AdminNewCleanse)servantObject.servant).saveMapping(connectionDataCopy, mappingCopy), _orb());
            return result;
          } catch (Throwable thrown) {
            Throwable original = thrown;
            // The copied exception, not the original, is the one tested and thrown.
            thrown = (Throwable)Util.copyObject(original, _orb());
            if (thrown instanceof ReposException)
              throw (ReposException)thrown;
            if (thrown instanceof DataAccessException)
              throw (DataAccessException)thrown;
            if (thrown instanceof AccessException)
              throw (AccessException)thrown;
            throw Util.wrapException(thrown);
          } finally {
            // Must run after every non-null preinvoke.
            _servant_postinvoke(servantObject);
          } 
        } 
      } 
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * These fields are null until first use, then reused by every call.
   */
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  static Class class$com$quanotro$mrm$cleanse$beans$Function;
  static Class class$com$quanotro$mrm$cleanse$beans$Mapping;
  static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;
}
