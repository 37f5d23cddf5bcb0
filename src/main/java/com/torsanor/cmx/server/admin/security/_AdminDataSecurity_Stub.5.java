package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;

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
 * Client stub for AdminDataSecurity. Each call goes over IIOP when the target is remote, or
 * straight to the servant in this process when it is local, with arguments and results copied so
 * both paths behave as pass-by-value.
 */
public class _AdminDataSecurity_Stub extends Stub
    implements AdminDataSecurity, Remote
{
  /**
   * Class objects are looked up on first use and cached in these fields. Each use site checks for
   * null before loading, so a class is only resolved when a call needs it.
   */
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
  static Class class$java$lang$String;
  static Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource;
  static Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup;

  public ReposSamResourceGroup createResourceGroup(ConnectionData con, String groupName, String groupDescription)
    throws ReposException
  {
    try
    {
      // retried on a remarshal request or when no local servant is available
      while (true)
      {
        // The local check runs on every pass of the loop, so a retry can switch between the remote
        // and the local path.
        if (!Util.isLocal(this))
        {
          InputStream _in = null;
          try
          {
            try
            {
              // The true flag asks for a reply, which is needed for the result and for any
              // application exception.
              OutputStream _out = (OutputStream)_request("createResourceGroup", true);
              _out.write_value((Serializable)con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              _out.write_value((Serializable)groupName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _out.write_value((Serializable)groupDescription, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              // The reply is read before the finally block releases the stream.
              _in = (InputStream)_invoke(_out);
              return (ReposSamResourceGroup)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup")));
            } catch (ApplicationException _ax) {
              // An application exception carries its repository id first and then the value. The
              // id has to be read before the value.
              _in = (InputStream)_ax.getInputStream();
              String _id = _in.read_string();
              // This is the only id mapped to a declared exception. The value is read as
              // ReposException to match that id.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              // An id that is not recognised cannot be turned back into a typed exception, so only
              // the id is reported.
              throw new UnexpectedException(_id);
            } catch (RemarshalException _rx) {
              // A remarshal request means the request should be sent again, so the loop starts
              // over. The finally block releases the reply stream first.
              continue;
            }
          } catch (SystemException _sx) {
            // CORBA system exceptions are turned into the RMI exceptions callers expect, such as
            // RemoteException subclasses.
            throw Util.mapSystemException(_sx);
          } finally {
            // The release runs on every exit. For a normal return or an ApplicationException, it
            // returns the reply stream to the ORB. When no reply was read, the stream is still
            // null.
            _releaseReply(_in);
          }
        }

        // Asks the ORB for the local servant for this operation, typed as AdminDataSecurity.
        ServantObject _so = _servant_preinvoke("createResourceGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
        // Null means no local servant can serve the call right now, so the loop retries, and the
        // remote path may be taken on the next pass.
        if (_so == null) {
          continue;
        }

        try
        {
          // Only the connection is copied, because the servant could otherwise change the caller's
          // object. The two Strings are immutable, so passing them as they are keeps value
          // semantics.
          ConnectionData con_copy = (ConnectionData)Util.copyObject(con, _orb());
          AdminDataSecurity servant = (AdminDataSecurity)_so.servant;
          // The result is copied before it is returned, so the caller does not share state with
          // the servant.
          return (ReposSamResourceGroup)Util.copyObject(servant.createResourceGroup(con_copy, groupName, groupDescription), _orb());
        }
        catch (Throwable ex)
        {
          // The exception is copied as well, so the caller never holds an object the servant may
          // still refer to.
          Throwable ex_copy = (Throwable)Util.copyObject(ex, _orb());
          if ((ex_copy instanceof ReposException))
            throw ((ReposException)ex_copy);

          // Any other failure, including a runtime error or an Error from the servant, is wrapped
          // instead of being rethrown as it is.
          throw Util.wrapException(ex_copy);
        }
        finally
        {
          // Every successful preinvoke has to be matched by this call, whether the servant returns
          // or throws.
          _servant_postinvoke(_so);
        }
      }
    }
    catch (Throwable undeclared$)
    {
      // Catches every Throwable that leaves the loop, including the declared ReposException, and
      // passes it to rethrow$.
      throw rethrow$(undeclared$);
    }
  }

  public ReposSamResource createResource(ConnectionData con, String resourceName, String resourceDescription)
    throws ReposException
  {
    try
    {
      // retried on a remarshal request or when no local servant is available
      while (true)
      {
        if (!Util.isLocal(this))
        {
          InputStream _in = null;
          try
          {
            try
            {
              OutputStream _out = (OutputStream)_request("createResource", true);
              _out.write_value((Serializable)con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              _out.write_value((Serializable)resourceName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _out.write_value((Serializable)resourceDescription, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _in = (InputStream)_invoke(_out);
              return (ReposSamResource)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource")));
            } catch (ApplicationException _ax) {
              _in = (InputStream)_ax.getInputStream();
              String _id = _in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(_id);
            } catch (RemarshalException _rx) {
              continue;
            }
          } catch (SystemException _sx) {
            throw Util.mapSystemException(_sx);
          } finally {
            _releaseReply(_in);
          }
        }

        ServantObject _so = _servant_preinvoke("createResource", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
        if (_so == null) {
          continue;
        }

        try
        {
          ConnectionData con_copy = (ConnectionData)Util.copyObject(con, _orb());
          AdminDataSecurity servant = (AdminDataSecurity)_so.servant;
          return (ReposSamResource)Util.copyObject(servant.createResource(con_copy, resourceName, resourceDescription), _orb());
        }
        catch (Throwable ex)
        {
          Throwable ex_copy = (Throwable)Util.copyObject(ex, _orb());
          if ((ex_copy instanceof ReposException))
            throw ((ReposException)ex_copy);

          throw Util.wrapException(ex_copy);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  public void removeSamResourceGroup(ConnectionData con, ReposSamResourceGroup resourceGroup)
    throws ReposException
  {
    try
    {
      // retried on a remarshal request or when no local servant is available
      while (true)
      {
        if (!Util.isLocal(this))
        {
          InputStream _in = null;
          try
          {
            try
            {
              OutputStream _out = (OutputStream)_request("removeSamResourceGroup", true);
              _out.write_value((Serializable)con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              _out.write_value((Serializable)resourceGroup, (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup")));
              // The reply body is empty for a void operation. Only an exception reply carries
              // data.
              _invoke(_out);
              return;
            } catch (ApplicationException _ax) {
              _in = (InputStream)_ax.getInputStream();
              String _id = _in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(_id);
            } catch (RemarshalException _rx) {
              continue;
            }
          } catch (SystemException _sx) {
            throw Util.mapSystemException(_sx);
          } finally {
            _releaseReply(_in);
          }
        }

        ServantObject _so = _servant_preinvoke("removeSamResourceGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
        if (_so == null) {
          continue;
        }

        try {
          // Both arguments are copied in one call so that an object reachable from both stays
          // shared between the two copies, as it would after marshalling.
          Object[] _args = Util.copyObjects(new Object[] { con, resourceGroup }, _orb());

          ConnectionData con_copy = (ConnectionData)_args[0];
          ReposSamResourceGroup resourceGroup_copy = (ReposSamResourceGroup)_args[1];

          ((AdminDataSecurity)_so.servant).removeSamResourceGroup(con_copy, resourceGroup_copy);
          return;
        } catch (Throwable ex) {
          Throwable ex_copy = (Throwable)Util.copyObject(ex, _orb());
          if ((ex_copy instanceof ReposException))
            throw ((ReposException)ex_copy);

          throw Util.wrapException(ex_copy);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
}
