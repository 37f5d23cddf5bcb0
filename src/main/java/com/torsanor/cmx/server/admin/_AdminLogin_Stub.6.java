package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * This class gives us a CORBA stub for the interface.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {

  /**
   * Performs the ORB invocation for <code>areDatabaseNamesUsed</code>.
   */
  public Result areDatabaseNamesUsed(ConnectionData conData, String stem, String currDbName) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException {
    // every throwable, checked or not, is passed on unchanged
    try {
      // A stub whose servant lives in this same ORB takes the local path below and skips
      // marshalling.
      if (!Util.isLocal(this)) {
        InputStream in = null;
        try {
          // The true flag asks for a reply, so the call waits for a result or exception from the
          // server.
          OutputStream out = (OutputStream) this._request("areDatabaseNamesUsed", true);
          // Arguments must be written in the order the skeleton reads them; reordering these
          // writes breaks the call.
          out.write_value((Serializable) conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          out.write_value((Serializable) stem, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          out.write_value((Serializable) currDbName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          
          in = (InputStream) this._invoke(out);
          // The class given here must match the type the server wrote, or unmarshalling fails.
          return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
        } 
        catch(ApplicationException e) {
          // A SystemException raised while reading the exception is mapped the same way as one
          // from the call itself.
          try {
            in = (InputStream) e.getInputStream();
            final String id = in.read_string();
            // The repository id read first decides which declared exception to unmarshal; an
            // unknown id becomes an UnexpectedException that carries that id.
            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else throw new UnexpectedException(id);
          }
          catch(SystemException se) { throw Util.mapSystemException(se); }
        } 
        catch(SystemException e) { throw Util.mapSystemException(e); } 
        catch(RemarshalException e) { return areDatabaseNamesUsed(conData, stem, currDbName); } 
        finally { this._releaseReply(in); }
      } 
      else {
        final ServantObject so = this._servant_preinvoke("areDatabaseNamesUsed",(class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
        // A null servant means the local call can't be made now; calling the method again
        // re-checks isLocal and may then go remote.
        if(so == null) return areDatabaseNamesUsed(conData, stem, currDbName);
        try {
          // Only conData is copied; stem and currDbName are Strings, which are immutable and need
          // no copy to keep remote call semantics.
          ConnectionData conDataCopy = (ConnectionData) Util.copyObject(conData, _orb());
          final Object ret = ((AdminLogin)so.servant).areDatabaseNamesUsed(conDataCopy, stem, currDbName);
          // The result is copied too, so the caller can't alter state held by the servant, just as
          // it couldn't over the wire.
          return (Result) Util.copyObject(ret, _orb());
        } 
        catch(final Throwable ex) {
          // The exception is copied before its type is checked, so the caller never gets the
          // servant's own exception object.
          final Object exCopy = Util.copyObject(ex, _orb());
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
          // Anything the interface doesn't declare goes through wrapException, so it reaches the
          // caller as an unchecked or remote exception.
          throw Util.wrapException((Throwable)exCopy);
        } 
        finally { this._servant_postinvoke(so); }
      }
    }
    catch(Throwable thrown) {
      // The catch-all hands every failure to rethrow$, so checked, unchecked and mapped exceptions
      // all pass on unchanged instead of being wrapped again.
      throw rethrow$(thrown);
    }
  }

  /**
   * Performs the ORB invocation for <code>setOrsProductionMode</code>.
   */
  public void setOrsProductionMode(ConnectionData conData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb) throws ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
    // every throwable, checked or not, is passed on unchanged
    try {
      if (!Util.isLocal(this)) {
        InputStream in = null;
        try {
          OutputStream out = (OutputStream) this._request("setOrsProductionMode", true);
          out.write_value((Serializable) conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          out.write_value((Serializable) rdb, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
          
          // No reply stream is kept because the method returns nothing, so in stays null for
          // _releaseReply.
          this._invoke(out);
          return;
        } 
        catch(ApplicationException e) {
          try {
            in = (InputStream) e.getInputStream();
            final String id = in.read_string();
            // ReposException and AccessException are the only ids this method unmarshals; other
            // ids end as UnexpectedException.
            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
            else if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else throw new UnexpectedException(id);
          }
          catch(SystemException se) { throw Util.mapSystemException(se); }
        } 
        catch(SystemException e) { throw Util.mapSystemException(e); } 
        catch(RemarshalException e) { setOrsProductionMode(conData, rdb); } 
        finally { this._releaseReply(in); }
      } 
      else {
        final ServantObject so = this._servant_preinvoke("setOrsProductionMode",(class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
        if(so == null) {setOrsProductionMode(conData, rdb); return;}
        try {
          // Both arguments are copied in one call, which keeps any shared references between
          // conData and rdb intact in the copies.
          final Object[] copiedparameters = Util.copyObjects(new Object[] {conData, rdb}, _orb());
          final ConnectionData conDataCopy = (ConnectionData)copiedparameters[0];
          final ReposDatabase rdbCopy = (ReposDatabase)copiedparameters[1];
          ((AdminLogin)so.servant).setOrsProductionMode(conDataCopy, rdbCopy);
          // The return leaves before the catch, and finally still runs _servant_postinvoke.
          return;
        } 
        catch(final Throwable ex) {
          final Object exCopy = Util.copyObject(ex, _orb());
          // ReposException is checked before AccessException; each is rethrown as declared,
          // anything else is wrapped.
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
          throw Util.wrapException((Throwable)exCopy);
        } 
        finally { this._servant_postinvoke(so); }
      }
    }
    catch(Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Performs the ORB invocation for <code>commitDatabase</code>.
   */
  public Result commitDatabase(ConnectionData conData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb) throws ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
    // every throwable, checked or not, is passed on unchanged
    try {
      if (!Util.isLocal(this)) {
        InputStream in = null;
        try {
          OutputStream out = (OutputStream) this._request("commitDatabase", true);
          out.write_value((Serializable) conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          out.write_value((Serializable) rdb, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
          
          in = (InputStream) this._invoke(out);
          return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
        } 
        catch(ApplicationException e) {
          try {
            in = (InputStream) e.getInputStream();
            final String id = in.read_string();
            // Same two exception ids as setOrsProductionMode, since commitDatabase declares the
            // same throws clause.
            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
            else if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
            else throw new UnexpectedException(id);
          }
          catch(SystemException se) { throw Util.mapSystemException(se); }
        } 
        catch(SystemException e) { throw Util.mapSystemException(e); } 
        catch(RemarshalException e) { return commitDatabase(conData, rdb); } 
        finally { this._releaseReply(in); }
      } 
      else {
        final ServantObject so = this._servant_preinvoke("commitDatabase",(class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
        // As elsewhere, a null servant retries the whole call rather than failing.
        if(so == null) return commitDatabase(conData, rdb);
        try {
          final Object[] copiedparameters = Util.copyObjects(new Object[] {conData, rdb}, _orb());
          final ConnectionData conDataCopy = (ConnectionData)copiedparameters[0];
          final ReposDatabase rdbCopy = (ReposDatabase)copiedparameters[1];
          final Object ret = ((AdminLogin)so.servant).commitDatabase(conDataCopy, rdbCopy);
          // The servant's Result is copied before return so the caller and servant share no state.
          return (Result) Util.copyObject(ret, _orb());
        } 
        catch(final Throwable ex) {
          final Object exCopy = Util.copyObject(ex, _orb());
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
          throw Util.wrapException((Throwable)exCopy);
        } 
        finally { this._servant_postinvoke(so); }
      }
    }
    catch(Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * These fields cache Class objects looked up by name the first time each is needed; a null field
   * means not yet looked up.
   */
  static Class class$java$lang$String;
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$admin$AdminLogin;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;
}
