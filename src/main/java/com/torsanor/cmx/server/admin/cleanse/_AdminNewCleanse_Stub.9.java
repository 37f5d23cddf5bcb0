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
import java.sql.SQLException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote
{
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
              OutputStream out = (OutputStream)_request("getMatchStringSize", true);
              out.write_value((Serializable)data, ConnectionData.class);
              in = (InputStream)_invoke(out);
              // The int result travels as an IDL long, which is 32 bits, so read_long returns a
              // Java int.
              return in.read_long();
            } catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              // A user exception reply starts with its repository id, and the id picks which
              // declared exception type to read from the rest of the stream.
              String id = in.read_string();
              if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in.read_value(AccessException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(DataAccessException.class));
              }if (id.equals("IDL:java/sql/SQLEx:1.0")) {
                throw ((SQLException)in.read_value(SQLException.class));
              }
              // An id matching no declared exception means the client and server interfaces
              // disagree, so it is reported as UnexpectedException carrying that id.
              throw new UnexpectedException(id);
            }
            catch (RemarshalException ex)
            {
              // A RemarshalException means the ORB asks for the request to be sent again, so the
              // loop restarts and rebuilds the whole request from scratch.
              continue;
            }
          }
          catch (SystemException ex) {
            // CORBA system exceptions are turned into the matching java.rmi exceptions.
            throw Util.mapSystemException(ex);
          } finally {
            // The reply stream is released on every exit path, including after a user exception
            // has been read from it; in stays null if the request failed before a reply.
            _releaseReply(in);
          }
        }
        ServantObject servant = _servant_preinvoke("getMatchStringSize", AdminNewCleanse.class);
        if (servant == null) {
          // A null servant means the object is no longer local, so the loop retries and the next
          // pass takes the remote branch.
          continue;
        }
        try
        {
          // The argument is copied before the local call so the servant never shares mutable state
          // with the caller, keeping pass-by-value semantics the same as over the wire.
          ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
          return ((AdminNewCleanse)servant.servant).getMatchStringSize(dataCopy);
        } catch (Throwable ex) {
          // The exception is copied for the same reason, so a local caller gets its own instance
          // just as a remote one would.
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof AccessException))
            throw ((AccessException)copy);
          if ((copy instanceof DataAccessException))
            throw ((DataAccessException)copy);
          if ((copy instanceof SQLException))
            throw ((SQLException)copy);
          // Anything not declared by the interface, including runtime errors, is wrapped by
          // Util.wrapException rather than thrown as is.
          throw Util.wrapException(copy);
        } finally {
          _servant_postinvoke(servant);
        }
      }
    } catch (Throwable thrown) {
      // sneakyThrow rethrows the original throwable unchanged, so checked RemoteExceptions and
      // UnexpectedException reach the caller even though the interface does not declare them.
      throw sneakyThrow(thrown);
    }
  }

  public int getOutputStringSize(ConnectionData data) throws AccessException, DataAccessException, SQLException
  {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              OutputStream out = (OutputStream)_request("getOutputStringSize", true);
              out.write_value((Serializable)data, ConnectionData.class);
              in = (InputStream)_invoke(out);
              return in.read_long();
            } catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              String id = in.read_string();
              if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in.read_value(AccessException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(DataAccessException.class));
              }if (id.equals("IDL:java/sql/SQLEx:1.0")) {
                throw ((SQLException)in.read_value(SQLException.class));
              }
              throw new UnexpectedException(id);
            }
            catch (RemarshalException ex)
            {
              continue;
            }
          }
          catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            _releaseReply(in);
          }
        }
        ServantObject servant = _servant_preinvoke("getOutputStringSize", AdminNewCleanse.class);
        if (servant == null) {
          continue;
        }
        try
        {
          ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, _orb());
          return ((AdminNewCleanse)servant.servant).getOutputStringSize(dataCopy);
        } catch (Throwable ex) {
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof AccessException))
            throw ((AccessException)copy);
          if ((copy instanceof DataAccessException))
            throw ((DataAccessException)copy);
          if ((copy instanceof SQLException))
            throw ((SQLException)copy);
          throw Util.wrapException(copy);
        } finally {
          _servant_postinvoke(servant);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public Result saveMapping(ConnectionData data, Mapping mapping, Function function)
    throws ReposException, DataAccessException, AccessException
  {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // This operation name carries the full parameter types, which points to an
              // overloaded saveMapping, and it must match the server skeleton exactly or the call
              // will not be dispatched.
              OutputStream out = (OutputStream)_request("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping__com_quanotro_mrm_cleanse_beans_Function", true);
              out.write_value((Serializable)data, ConnectionData.class);
              out.write_value((Serializable)mapping, Mapping.class);
              out.write_value((Serializable)function, Function.class);
              in = (InputStream)_invoke(out);
              // A returned Result may be null, since read_value accepts null values.
              return (Result)in.read_value(Result.class);
            } catch (ApplicationException ex) {
              in = (InputStream)ex.getInputStream();
              String id = in.read_string();
              if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw ((ReposException)in.read_value(ReposException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                throw ((DataAccessException)in.read_value(DataAccessException.class));
              }if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw ((AccessException)in.read_value(AccessException.class));
              }
              throw new UnexpectedException(id);
            }
            catch (RemarshalException ex)
            {
              continue;
            }
          }
          catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            _releaseReply(in);
          }
        }
        // The local lookup uses the same mangled name as the remote request.
        ServantObject servant = _servant_preinvoke("saveMapping__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_cleanse_beans_Mapping__com_quanotro_mrm_cleanse_beans_Function", AdminNewCleanse.class);
        if (servant == null) {
          continue;
        }
        try
        {
          // copyObjects copies all three arguments in a single pass, so objects they share stay
          // shared in the copies instead of being duplicated one by one.
          Object[] copies = Util.copyObjects(new Object[] { data, mapping, function }, _orb());
          ConnectionData dataCopy = (ConnectionData)copies[0];
          Mapping mappingCopy = (Mapping)copies[1];
          Function functionCopy = (Function)copies[2];
          // The Result is copied too, so a local caller cannot change state still held by the
          // servant.
          return (Result)Util.copyObject(
            ((AdminNewCleanse)servant.servant).saveMapping(dataCopy, mappingCopy, functionCopy), 
            _orb());
        } catch (Throwable ex) {
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof ReposException))
            throw ((ReposException)copy);
          if ((copy instanceof DataAccessException))
            throw ((DataAccessException)copy);
          if ((copy instanceof AccessException))
            throw ((AccessException)copy);
          throw Util.wrapException(copy);
        } finally {
          _servant_postinvoke(servant);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // rethrows any throwable without the compiler's checked-exception check
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Because of type erasure this cast is never checked, which is what lets a checked exception
    // pass through.
    throw (T) thrown;
  }
}
