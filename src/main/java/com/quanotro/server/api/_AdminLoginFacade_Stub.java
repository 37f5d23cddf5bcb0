/*
 * Client-side RMI-IIOP stub for AdminLoginFacade with three methods that all follow one pattern.
 * When the target object is remote, a method writes its arguments to a request, invokes it and
 * reads the typed reply. When the target is co-located, it calls the servant directly. Both paths
 * sit inside an endless loop that repeats only when the request must be remarshalled or no servant
 * is available. Every failure is rethrown through sneakyThrow, which lets checked exceptions
 * escape methods that declare none.
 */
package com.quanotro.server.api;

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

public class _AdminLoginFacade_Stub
  extends Stub
  implements AdminLoginFacade, Remote
{
  /**
   * Repository id for this interface, returned by _ids so the ORB knows which remote type this
   * stub speaks for.
   */
  private static final String[] _type_ids = {
    "RMI:com.quanotro.server.api.AdminLoginFacade:0000000000000000" };
  
  public String[] _ids() { return _type_ids; }
  
  public Boolean isUserAllowedToUseTool(String userName, String toolName)
  {
    try
    {
      // retried until the request is not remarshalled and a servant is available
      while (true)
      {
        // Util.isLocal is rechecked on every pass, so a retried call can switch between the remote
        // path and the servant path.
        if (!Util.isLocal(this))
        {
          InputStream inputStream = null;
          try
          {
            try
            {
              // The true flag asks for a reply. Arguments must be written in the same order the
              // receiving side reads them: userName first, then toolName.
              OutputStream outputStream = (OutputStream)_request("isUserAllowedToUseTool", true);
              outputStream.write_value(userName, String.class);
              outputStream.write_value(toolName, String.class);
              inputStream = (InputStream)_invoke(outputStream);
              return (Boolean)inputStream.read_value(Boolean.class);
            }
            catch (ApplicationException applicationException)
            {
              // A declared application exception arrives in the reply stream; only its id string
              // is read, and it is surfaced as an UnexpectedException.
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException remarshalException)
            {
              // The finally block releases the reply before the loop builds and sends the request
              // again.
              continue;
            }
          }
          catch (SystemException systemException)
          {
            // Converts the CORBA system exception into the matching RemoteException.
            throw Util.mapSystemException(systemException);
          }
          finally
          {
            _releaseReply(inputStream);
          }
        }
        else
        {
          // Asks the ORB for the co-located servant for this operation and interface.
          ServantObject servantObject = _servant_preinvoke("isUserAllowedToUseTool", AdminLoginFacade.class);
          
          if (servantObject == null) {
            // No servant was granted, so the loop tries again from the locality check.
            continue;
          }
          try
          {
            return ((AdminLoginFacade)servantObject.servant).isUserAllowedToUseTool(userName, toolName);
          }
          catch (Throwable servantThrowable)
          {
            // The servant's exception is copied through the ORB so the caller receives it with the
            // same by-value semantics as a remote call.
            Throwable copiedThrowable = (Throwable)Util.copyObject(servantThrowable, 
              _orb());
            throw Util.wrapException(copiedThrowable);
          }
          finally {
            // Each successful preinvoke must be matched by this postinvoke, whether the call
            // returns or throws.
            _servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable throwable) { throw sneakyThrow(throwable); }
  }
  
  /**
   * Same remote/local pattern with a single argument. The result travels as an IDL long, a 32-bit
   * value that maps directly onto the Java int return type.
   */
  public int getTimelineGranularity(String databaseId) {
    try
    {
      while (true)
      {
        if (!Util.isLocal(this))
        {
          org.omg.CORBA.portable.InputStream inputStream = null;
          try
          {
            try
            {
              OutputStream outputStream = (OutputStream)_request("getTimelineGranularity", true);
              
              outputStream.write_value(databaseId, String.class);
              inputStream = (InputStream)_invoke(outputStream);
              // Reads the primitive directly rather than as a boxed value, so this read must match
              // how the receiving side writes the result.
              return inputStream.read_long();
            }
            catch (ApplicationException applicationException)
            {
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException remarshalException)
            {
              continue;
            }
          }
          catch (SystemException systemException)
          {
            throw Util.mapSystemException(systemException);
          }
          finally
          {
            _releaseReply(inputStream);
          }
        }
        else {
          ServantObject servantObject = _servant_preinvoke("getTimelineGranularity", AdminLoginFacade.class);
          
          if (servantObject == null) {
            continue;
          }
          try
          {
            return ((AdminLoginFacade)servantObject.servant).getTimelineGranularity(databaseId);
          }
          catch (Throwable servantThrowable)
          {
            Throwable copiedThrowable = (Throwable)Util.copyObject(servantThrowable, _orb());
            throw Util.wrapException(copiedThrowable);
          }
          finally {
            _servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable throwable) { throw sneakyThrow(throwable); }
  }
  
  /**
   * Same structure as isUserAllowedToUseTool. userName and password are written as value-type
   * strings in that order, and a boxed Boolean is read back.
   */
  public Boolean authenticateUser(String userName, String password) {
    try
    {
      while (true)
      {
        if (!Util.isLocal(this))
        {
          InputStream inputStream = null;
          try
          {
            try
            {
              OutputStream outputStream = (OutputStream)_request("authenticateUser", true);
              outputStream.write_value(userName, String.class);
              outputStream.write_value(password, String.class);
              inputStream = (InputStream)_invoke(outputStream);
              return (Boolean)inputStream.read_value(Boolean.class);
            }
            catch (ApplicationException applicationException)
            {
              inputStream = (InputStream)applicationException.getInputStream();
              
              String exceptionId = inputStream.read_string();
              throw new UnexpectedException(exceptionId);
            }
            catch (RemarshalException remarshalException)
            {
              continue;
            }
          }
          catch (SystemException systemException)
          {
            throw Util.mapSystemException(systemException);
          }
          finally
          {
            _releaseReply(inputStream);
          }
        }
        else
        {
          ServantObject servantObject = _servant_preinvoke("authenticateUser", AdminLoginFacade.class);
          
          if (servantObject == null) {
            continue;
          }
          try
          {
            return ((AdminLoginFacade)servantObject.servant).authenticateUser(userName, password);
          }
          catch (Throwable servantThrowable)
          {
            Throwable copiedThrowable = (Throwable)Util.copyObject(servantThrowable, 
              _orb());
            throw Util.wrapException(copiedThrowable);
          }
          finally {
            _servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable throwable) { throw sneakyThrow(throwable); }
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to the type variable is erased, so no check happens at runtime and the original
    // throwable propagates unchanged. The RuntimeException return type exists only so callers can
    // write throw sneakyThrow(...); the method never returns normally.
    throw (T) thrown;
  }
}
