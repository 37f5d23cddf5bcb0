package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

/**
 * RMI-IIOP client stub for AdminLogin: every method either marshals the call over IIOP or, when
 * the target lives in the same ORB, calls the servant directly with copied arguments so both paths
 * keep pass-by-value semantics.
 */
public class _AdminLogin_Stub extends javax.rmi.CORBA.Stub 
      implements com.torsanor.cmx.server.admin.AdminLogin, Remote
{
    /**
     * Lazily filled Class caches; each is set on first use through class$ and reused afterwards,
     * so a null here only means that type has not been needed yet.
     */
    static Class class$java$lang$String;

    static Class class$com$delos$cmx$server$datalayer$ConnectionData;

    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;

    static Class class$com$delos$cmx$server$admin$AdminLogin;

    static Class class$com$delos$cmx$server$admin$Result;

    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;

    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

  //
  //  public Result commitUser(ConnectionData p0, ReposUser p1)
  //      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
  //             com.torsanor.cmx.server.datalayer.repository.security.AccessException;
  //
  public Result commitUser(ConnectionData p0, ReposUser p1)
      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
             com.torsanor.cmx.server.datalayer.repository.security.AccessException
  {
    try {
    // retried on remarshal or when no local servant is available
    while (true) {
      if (!javax.rmi.CORBA.Util.isLocal(this)) {
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              // The true flag requests a reply; the server's Result or exception comes back on the
              // input stream read below.
              org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request( "commitUser", true);
              // Argument order on the wire must match the skeleton's read order: ConnectionData
              // first, then ReposUser.
              _out.write_value( (java.io.Serializable)p0, 
		  (class$com$delos$cmx$server$datalayer$ConnectionData != null)?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData =
                   class$( "com.torsanor.cmx.server.datalayer.ConnectionData") )
              );
              _out.write_value( (java.io.Serializable)p1, 
		  (class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null)?class$com$delos$cmx$server$datalayer$repository$security$ReposUser:(class$com$delos$cmx$server$datalayer$repository$security$ReposUser =
                   class$( "com.torsanor.cmx.server.datalayer.repository.security.ReposUser") )
              );
              in = (org.omg.CORBA_2_3.portable.InputStream)_invoke( _out);
              // A null Result from the servant is read back as null; the cast does not reject it.
              Result _result = (Result)in.read_value( (class$com$delos$cmx$server$admin$Result != null)?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result =
                   class$( "com.torsanor.cmx.server.admin.Result") )
              );
              return _result;
            }
            catch( org.omg.CORBA.portable.ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              // The first field of a user exception reply is its repository id, which selects the
              // Java exception type to unmarshal.
              String _id = in.read_string();
              // These id strings must match the ids the server writes; an id not listed here ends
              // up as UnexpectedException carrying that id.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$ReposException != null)?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.ReposException") )
                );
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.security.AccessException") )
                );
              throw new UnexpectedException( _id);
            }
            catch( org.omg.CORBA.portable.RemarshalException _exception) {
              // A RemarshalException asks for the request to be sent again, possibly to a
              // forwarded target, so the loop restarts from the isLocal check.
              continue;
            }
          }
          catch( org.omg.CORBA.SystemException ex) {
              // CORBA system exceptions are translated to RemoteException subclasses, keeping the
              // RMI contract of the interface.
              throw javax.rmi.CORBA.Util.mapSystemException( ex);
          }
          finally {
              // Runs on every exit, including return and continue; in stays null when _invoke
              // fails before a reply, so the release must tolerate null.
              _releaseReply( in);
          }
      }
      else {
          // Returns null when the servant cannot be used locally (for example it moved), in which
          // case the loop retries and may take the remote path.
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "commitUser", 
	      (class$com$delos$cmx$server$admin$AdminLogin != null)?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin =
               class$( "com.torsanor.cmx.server.admin.AdminLogin") )
          );
          if (_so == null)
            continue;
          try {
              Object[] _jobj = { p0, p1 };
              // Both arguments are copied together so that a shared reference between p0 and p1
              // stays shared in the copies, as it would after serialisation.
              Object[] _arguments = javax.rmi.CORBA.Util.copyObjects( _jobj, _orb());
              ConnectionData _arg0 = (ConnectionData)_arguments[0];
              ReposUser _arg1 = (ReposUser)_arguments[1];
              Result _result = ((AdminLogin)_so.servant).commitUser( _arg0, _arg1);
              // The result is copied too, so the caller cannot alias state held by the servant.
              return (Result)javax.rmi.CORBA.Util.copyObject( _result, _orb());
          }
          catch( Throwable ex_) {
              // The exception is copied before the type checks, so a thrown instance is never
              // shared with the servant's side.
              Throwable ex = (Throwable)javax.rmi.CORBA.Util.copyObject( ex_, _orb());
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
              // Any other throwable, checked or not, is wrapped for RMI semantics instead of
              // passing through unchanged.
              throw javax.rmi.CORBA.Util.wrapException( ex);
          }
          finally {
              // Pairs with _servant_preinvoke and must run even when the servant throws.
              _servant_postinvoke( _so);
          }
      }
    }
    }
    catch( Throwable undeclared$) {
        // Anything escaping the loop that is not a declared checked exception is rethrown through
        // rethrow$, so callers only ever see ReposException, AccessException or an
        // unchecked/remote mapping.
        throw rethrow$( undeclared$);
    }
  }

  //
  //  public Result commitUserApi(ConnectionData p0, ReposUser p1)
  //      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
  //             com.torsanor.cmx.server.datalayer.repository.security.AccessException;
  //
  public Result commitUserApi(ConnectionData p0, ReposUser p1)
      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
             com.torsanor.cmx.server.datalayer.repository.security.AccessException
  {
    try {
    // retried on remarshal or when no local servant is available
    while (true) {
      if (!javax.rmi.CORBA.Util.isLocal(this)) {
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              // Same marshalling contract as commitUser; only the operation name sent to the
              // server differs.
              org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request( "commitUserApi", true);
              _out.write_value( (java.io.Serializable)p0, 
		  (class$com$delos$cmx$server$datalayer$ConnectionData != null)?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData =
                   class$( "com.torsanor.cmx.server.datalayer.ConnectionData") )
              );
              _out.write_value( (java.io.Serializable)p1, 
		  (class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null)?class$com$delos$cmx$server$datalayer$repository$security$ReposUser:(class$com$delos$cmx$server$datalayer$repository$security$ReposUser =
                   class$( "com.torsanor.cmx.server.datalayer.repository.security.ReposUser") )
              );
              in = (org.omg.CORBA_2_3.portable.InputStream)_invoke( _out);
              Result _result = (Result)in.read_value( (class$com$delos$cmx$server$admin$Result != null)?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result =
                   class$( "com.torsanor.cmx.server.admin.Result") )
              );
              return _result;
            }
            catch( org.omg.CORBA.portable.ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String _id = in.read_string();
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$ReposException != null)?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.ReposException") )
                );
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.security.AccessException") )
                );
              // An unknown repository id means the server threw an exception this interface does
              // not declare.
              throw new UnexpectedException( _id);
            }
            catch( org.omg.CORBA.portable.RemarshalException _exception) {
              // Resends the whole request after a remarshal, same as commitUser.
              continue;
            }
          }
          catch( org.omg.CORBA.SystemException ex) {
              throw javax.rmi.CORBA.Util.mapSystemException( ex);
          }
          finally {
              _releaseReply( in);
          }
      }
      else {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "commitUserApi", 
	      (class$com$delos$cmx$server$admin$AdminLogin != null)?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin =
               class$( "com.torsanor.cmx.server.admin.AdminLogin") )
          );
          if (_so == null)
            continue;
          try {
              Object[] _jobj = { p0, p1 };
              // p0 and p1 are copied as one array to keep any aliasing between them.
              Object[] _arguments = javax.rmi.CORBA.Util.copyObjects( _jobj, _orb());
              ConnectionData _arg0 = (ConnectionData)_arguments[0];
              ReposUser _arg1 = (ReposUser)_arguments[1];
              Result _result = ((AdminLogin)_so.servant).commitUserApi( _arg0, _arg1);
              // Returned Result is a copy, never the servant's own object.
              return (Result)javax.rmi.CORBA.Util.copyObject( _result, _orb());
          }
          catch( Throwable ex_) {
              Throwable ex = (Throwable)javax.rmi.CORBA.Util.copyObject( ex_, _orb());
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
              throw javax.rmi.CORBA.Util.wrapException( ex);
          }
          finally {
              _servant_postinvoke( _so);
          }
      }
    }
    }
    catch( Throwable undeclared$) {
        throw rethrow$( undeclared$);
    }
  }

  //
  //  public void reloadApiUser(ConnectionData p0, String p1)
  //      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
  //             com.torsanor.cmx.server.datalayer.access.DataAccessException;
  //
  public void reloadApiUser(ConnectionData p0, String p1)
      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
             com.torsanor.cmx.server.datalayer.access.DataAccessException
  {
    try {
    // retried on remarshal or when no local servant is available
    while (true) {
      if (!javax.rmi.CORBA.Util.isLocal(this)) {
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              // This operation has no return value, but the reply is still awaited so server-side
              // exceptions reach the caller.
              org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request( "reloadApiUser", true);
              _out.write_value( (java.io.Serializable)p0, 
		  (class$com$delos$cmx$server$datalayer$ConnectionData != null)?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData =
                   class$( "com.torsanor.cmx.server.datalayer.ConnectionData") )
              );
              // The user identifier travels as a CORBA value of type String; a null string is
              // written as a null value.
              _out.write_value( (java.io.Serializable)p1, 
		  (class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String =
                   class$( "java.lang.String") )
              );
              // The reply stream is not kept; in stays null, so the finally block releases null on
              // success.
              _invoke( _out);
              return;
            }
            catch( org.omg.CORBA.portable.ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String _id = in.read_string();
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$ReposException != null)?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.ReposException") )
                );
              // Only ReposException and DataAccessException are declared here; AccessException
              // from the server would surface as UnexpectedException.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$access$DataAccessException != null)?class$com$delos$cmx$server$datalayer$access$DataAccessException:(class$com$delos$cmx$server$datalayer$access$DataAccessException =
                     class$( "com.torsanor.cmx.server.datalayer.access.DataAccessException") )
                );
              throw new UnexpectedException( _id);
            }
            catch( org.omg.CORBA.portable.RemarshalException _exception) {
              continue;
            }
          }
          catch( org.omg.CORBA.SystemException ex) {
              throw javax.rmi.CORBA.Util.mapSystemException( ex);
          }
          finally {
              _releaseReply( in);
          }
      }
      else {
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "reloadApiUser", 
	      (class$com$delos$cmx$server$admin$AdminLogin != null)?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin =
               class$( "com.torsanor.cmx.server.admin.AdminLogin") )
          );
          if (_so == null)
            continue;
          try {
              // Only ConnectionData is copied locally; p1 is passed as is, since String is
              // immutable and copying it changes nothing observable.
              ConnectionData _arg0 = (ConnectionData)javax.rmi.CORBA.Util.copyObject( p0, _orb());
              ((AdminLogin)_so.servant).reloadApiUser( _arg0, p1);
              return;
          }
          catch( Throwable ex_) {
              // Copying the exception before checking its type matches the other two methods.
              Throwable ex = (Throwable)javax.rmi.CORBA.Util.copyObject( ex_, _orb());
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
              if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
              throw javax.rmi.CORBA.Util.wrapException( ex);
          }
          finally {
              _servant_postinvoke( _so);
          }
      }
    }
    }
    catch( Throwable undeclared$) {
        // Undeclared throwables from either path are funnelled through rethrow$, same as the other
        // methods.
        throw rethrow$( undeclared$);
    }
  }

}
