package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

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
 * Every method follows one pattern: a remote call through request and invoke, or an in-process
 * call on the servant with arguments, result and exceptions copied, repeated until one path
 * completes.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
  // lazily resolved class objects used for value marshalling
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$admin$AdminLogin;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;

  /**
   * Only ReposException and AccessException reach the caller as themselves; every other failure
   * comes out as a mapped or wrapped remote exception.
   */
  public Result isUserInDatabase(ConnectionData conData, ReposDatabase database, ReposUser user) throws ReposException, AccessException {
    // rethrow$ passes remote exceptions on without declaring them
    try {
      while( true ) {
        if( !Util.isLocal( this ) ) {
          InputStream is = null;
          try {
            // The true flag asks for a reply, which the result read below depends on.
            OutputStream os = (OutputStream)_request( "isUserInDatabase", true );
            // Each class object is looked up once and kept in its static field; later calls reuse
            // it, and a race only repeats the same lookup.
            os.write_value( (Serializable)conData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            os.write_value( (Serializable)database, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase :(class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$( "com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase" ) ) );
            // Arguments are written in parameter order and the skeleton reads them in that order;
            // reordering these writes breaks the call without any compile error.
            os.write_value( (Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser :(class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$( "com.torsanor.cmx.server.datalayer.repository.security.ReposUser" ) ) );
            is = (InputStream)_invoke( os );
            Result result = (Result)is.read_value( class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :(class$com$delos$cmx$server$admin$Result = class$( "com.torsanor.cmx.server.admin.Result" ) ) );
            return result;
          }
          catch( ApplicationException ex ) {
            try {
              is = (InputStream)ex.getInputStream();
              String id = is.read_string();
              // The repository id read first names the exception type on the wire; the matching
              // value must be read with the same class that wrote it, or the stream is misread.
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0" ) ) {
                throw (ReposException)is.read_value( class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :(class$com$delos$cmx$server$datalayer$repository$ReposException = class$( "com.torsanor.cmx.server.datalayer.repository.ReposException" ) ));
              }
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" )) {
                throw (AccessException)is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") ));
              }
              // An id that matches neither declared exception has no checked type to map to, so it
              // surfaces as UnexpectedException carrying the id.
              throw new UnexpectedException( id );
            }
            catch( SystemException sysEx ) {
              // A system error while decoding the reply is mapped the same way as one raised by
              // the call itself, so callers see one form of remote failure.
              throw Util.mapSystemException( sysEx );
            }
          }
          catch( RemarshalException ex ) {
            // A remarshal request from the ORB means the call must be built again from scratch, so
            // the loop writes every argument anew instead of reusing the old stream.
            continue;
          }
          catch( SystemException ex ) {
            throw Util.mapSystemException( ex );
          }
          finally {
            // Releasing the reply in finally frees the stream on success, on a decoded application
            // error and on a system error alike; is is still null if _invoke never returned.
            _releaseReply( is );
          }
        }
        else {
          ServantObject so = _servant_preinvoke( "isUserInDatabase", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin :(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") ) );
          if( so == null ) {
            // A null servant means the object cannot be called in-process right now; looping sends
            // the call back through the isLocal test, which may now route it remotely.
            continue;
          }
          try {
            // Arguments are copied together in one call rather than one by one, so objects shared
            // between them, or referring to each other, keep that sharing in the copies the
            // servant sees.
            Object copied[] = Util.copyObjects( new Object[]{ conData, database, user }, _orb() );
            com.torsanor.cmx.server.datalayer.ConnectionData arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)copied[0];
            com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase arg1 = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)copied[1];
            com.torsanor.cmx.server.datalayer.repository.security.ReposUser arg2 = (com.torsanor.cmx.server.datalayer.repository.security.ReposUser)copied[2];
            // The return value is copied as well, so the caller never holds an object the
            // co-located servant can still change.
            Result result = (Result)Util.copyObject( ((AdminLogin)so.servant).isUserInDatabase( arg0, arg1, arg2 ), _orb() );
            return result;
          }
          catch( Throwable tx ) {
            // The servant's exception is copied through the ORB so the caller gets the same
            // separation from server state that the copied arguments give on the way in; only the
            // copy is ever thrown.
            Throwable txCopy = (Throwable)Util.copyObject( tx, _orb() );
            if( txCopy instanceof ReposException ) {
              throw (ReposException)txCopy;
            } else if( txCopy instanceof AccessException ) {
              throw (AccessException)txCopy;
            }
            // Anything other than the two declared exceptions is wrapped, so a servant's runtime
            // error reaches the caller in the same form a remote failure would.
            throw Util.wrapException( txCopy );
          }
          finally {
            // Postinvoke must pair with every preinvoke that returned a servant, whether the call
            // returned or threw, so it lives in finally.
            _servant_postinvoke(so);
          }
        }
      }
    }
    catch( Throwable undeclared$ ) {
      throw rethrow$( undeclared$ );
    }
  }

  /**
   * Same pattern as isUserInDatabase, except that the two lists go out as abstract objects and the
   * result is connection data.
   */
  public ConnectionData assignUsersToDatabases(ConnectionData conData, List users, List databases) throws ReposException, AccessException {
    try {
      while( true ) {
        if( !Util.isLocal( this ) ) {
          InputStream is = null;
          try {
            OutputStream os = (OutputStream)_request( "assignUsersToDatabases", true );
            os.write_value( (Serializable)conData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            // The lists are written as abstract objects, not as values of a fixed class, because
            // the declared type is only the List interface and the concrete class travels with the
            // data.
            Util.writeAbstractObject( os, users );
            Util.writeAbstractObject( os, databases );
            is = (InputStream)_invoke( os );
            // The updated connection data comes back as a new value; the conData passed in is
            // never changed by a remote call, so callers must use the result.
            ConnectionData result = (ConnectionData)is.read_value( class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            return result;
          }
          catch( ApplicationException ex ) {
            try {
              is = (InputStream)ex.getInputStream();
              String id = is.read_string();
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0" ) ) {
                throw (ReposException)is.read_value( class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :(class$com$delos$cmx$server$datalayer$repository$ReposException = class$( "com.torsanor.cmx.server.datalayer.repository.ReposException" ) ));
              }
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" )) {
                throw (AccessException)is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") ));
              }
              throw new UnexpectedException( id );
            }
            catch( SystemException sysEx ) {
              throw Util.mapSystemException( sysEx );
            }
          }
          catch( RemarshalException ex ) {
            continue;
          }
          catch( SystemException ex ) {
            throw Util.mapSystemException( ex );
          }
          finally {
            _releaseReply( is );
          }
        }
        else {
          // The operation name and interface class tell the ORB which servant method is about to
          // run in-process.
          ServantObject so = _servant_preinvoke( "assignUsersToDatabases", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin :(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") ) );
          if( so == null ) {
            continue;
          }
          try {
            // The three arguments are copied together so that users and databases lists sharing
            // elements still share them in the servant's copies.
            Object copied[] = Util.copyObjects( new Object[]{ conData, users, databases }, _orb() );
            com.torsanor.cmx.server.datalayer.ConnectionData arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)copied[0];
            java.util.List arg1 = (java.util.List)copied[1];
            java.util.List arg2 = (java.util.List)copied[2];
            ConnectionData result = (ConnectionData)Util.copyObject( ((AdminLogin)so.servant).assignUsersToDatabases( arg0, arg1, arg2 ), _orb() );
            return result;
          }
          catch( Throwable tx ) {
            Throwable txCopy = (Throwable)Util.copyObject( tx, _orb() );
            if( txCopy instanceof ReposException ) {
              throw (ReposException)txCopy;
            } else if( txCopy instanceof AccessException ) {
              throw (AccessException)txCopy;
            }
            throw Util.wrapException( txCopy );
          }
          finally {
            _servant_postinvoke(so);
          }
        }
      }
    }
    catch( Throwable undeclared$ ) {
      throw rethrow$( undeclared$ );
    }
  }

  /**
   * Mirror of assignUsersToDatabases with a different operation name; the name string must match
   * what the server dispatches on.
   */
  public ConnectionData unassignUsersFromDatabases(ConnectionData conData, List users, List databases) throws ReposException, AccessException {
    try {
      while( true ) {
        if( !Util.isLocal( this ) ) {
          InputStream is = null;
          try {
            OutputStream os = (OutputStream)_request( "unassignUsersFromDatabases", true );
            os.write_value( (Serializable)conData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            Util.writeAbstractObject( os, users );
            Util.writeAbstractObject( os, databases );
            is = (InputStream)_invoke( os );
            ConnectionData result = (ConnectionData)is.read_value( class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            return result;
          }
          catch( ApplicationException ex ) {
            try {
              is = (InputStream)ex.getInputStream();
              String id = is.read_string();
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0" ) ) {
                throw (ReposException)is.read_value( class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :(class$com$delos$cmx$server$datalayer$repository$ReposException = class$( "com.torsanor.cmx.server.datalayer.repository.ReposException" ) ));
              }
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" )) {
                throw (AccessException)is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") ));
              }
              throw new UnexpectedException( id );
            }
            catch( SystemException sysEx ) {
              throw Util.mapSystemException( sysEx );
            }
          }
          catch( RemarshalException ex ) {
            continue;
          }
          catch( SystemException ex ) {
            throw Util.mapSystemException( ex );
          }
          finally {
            _releaseReply( is );
          }
        }
        else {
          ServantObject so = _servant_preinvoke( "unassignUsersFromDatabases", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin :(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") ) );
          if( so == null ) {
            continue;
          }
          try {
            Object copied[] = Util.copyObjects( new Object[]{ conData, users, databases }, _orb() );
            com.torsanor.cmx.server.datalayer.ConnectionData arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)copied[0];
            java.util.List arg1 = (java.util.List)copied[1];
            java.util.List arg2 = (java.util.List)copied[2];
            ConnectionData result = (ConnectionData)Util.copyObject( ((AdminLogin)so.servant).unassignUsersFromDatabases( arg0, arg1, arg2 ), _orb() );
            return result;
          }
          catch( Throwable tx ) {
            Throwable txCopy = (Throwable)Util.copyObject( tx, _orb() );
            if( txCopy instanceof ReposException ) {
              throw (ReposException)txCopy;
            } else if( txCopy instanceof AccessException ) {
              throw (AccessException)txCopy;
            }
            throw Util.wrapException( txCopy );
          }
          finally {
            _servant_postinvoke(so);
          }
        }
      }
    }
    catch( Throwable undeclared$ ) {
      throw rethrow$( undeclared$ );
    }
  }
}
