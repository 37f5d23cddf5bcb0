package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.changes.ChangeList;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * This is the RMI-IIOP client stub for AdminRepository. It uses a local servant when the ORB
 * allows it and otherwise sends the call remotely.
 */
public class _AdminRepository_Stub extends Stub implements AdminRepository, Remote {

  public String getSubjectAreaUid(ConnectionData arg0, String arg1) {
  try {
    if (!Util.isLocal(this)) {
      OutputStream out = null;
      InputStream in = null;
      try {
        String __result = null ;
        try {
          out = (OutputStream) this._request("getSubjectAreaUid", true) ;
          out.write_value((java.io.Serializable) arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          out.write_value((java.io.Serializable) arg1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          in = (InputStream) this._invoke(out) ;
          __result = (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) ;
          return __result ;
        } catch (ApplicationException ex) {
          in = (InputStream) ex.getInputStream() ;
          // This method declares no checked exceptions, so every application exception, whatever
          // its id, is reported as an UnexpectedException.
          String _id = in.read_string() ;
          throw new UnexpectedException(_id) ;
        } catch (RemarshalException e) {
          // A RemarshalException means the ORB asks for the request to be sent again, so the whole
          // call is repeated from the start with the same arguments; a new request stream is built
          // each time.
          return getSubjectAreaUid(arg0,arg1);
        } finally {
          // The reply stream is released on every exit path, including return, throw and retry. It
          // may still be null if the failure happened before _invoke.
          this._releaseReply(in) ;
        }
      } catch (SystemException ex) {
         // CORBA system exceptions are turned into the matching RMI exceptions.
         throw Util.mapSystemException(ex);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getSubjectAreaUid",class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
      if (_so == null) {
         // A null servant means the local shortcut is not available for this call, so it is
         // retried and can end up on the remote path instead.
         return getSubjectAreaUid(arg0,arg1);
      }
      try {
         // The argument is copied through the ORB so the local servant gets the same pass-by-value
         // behaviour as a remote call and cannot change the caller's object. The String argument
         // is passed as is because strings cannot be changed.
         ConnectionData arg0copy = (ConnectionData)Util.copyObject(arg0, _orb());
        return ((AdminRepository)_so.servant).getSubjectAreaUid(arg0copy,arg1);
      } catch (Throwable ex) {
        // The exception is copied before it is thrown so that the caller cannot reach servant-side
        // state through it, the same as when it comes from the remote side.
        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
        throw Util.wrapException(exCopy);
      } finally {
        // Every _servant_preinvoke that returns a servant must be paired with this call.
        _servant_postinvoke(_so);
      }
    }
  } catch (Throwable th) { throw rethrow$(th); }
}

  public ChangeList getOriginalDomainChangeList(ConnectionData arg0) throws DataAccessException, ReposException {
  try {
    if (!Util.isLocal(this)) {
      OutputStream out = null;
      InputStream in = null;
      try {
        ChangeList __result = null ;
        try {
          out = (OutputStream) this._request("getOriginalDomainChangeList", true) ;
          out.write_value((java.io.Serializable) arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          in = (InputStream) this._invoke(out) ;
          __result = (ChangeList) in.read_value(class$com$quanotro$mrm$repository$beans$changes$ChangeList != null ? class$com$quanotro$mrm$repository$beans$changes$ChangeList : (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList"))) ;
          return __result ;
        } catch (ApplicationException ex) {
          in = (InputStream) ex.getInputStream() ;
          String _id = in.read_string() ;
          // The repository id read from the reply decides which declared checked exception is read
          // back and thrown. Any id not listed here becomes an UnexpectedException.
          if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
          else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
          else
            throw new UnexpectedException(_id) ;
        } catch (RemarshalException e) {
          return getOriginalDomainChangeList(arg0);
        } finally {
          this._releaseReply(in) ;
        }
      } catch (SystemException ex) {
         throw Util.mapSystemException(ex);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getOriginalDomainChangeList",class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
      if (_so == null) {
         return getOriginalDomainChangeList(arg0);
      }
      try {
         ConnectionData arg0copy = (ConnectionData)Util.copyObject(arg0, _orb());
        // The returned ChangeList is copied too, so the caller never shares an object with the
        // servant. The String result in getSubjectAreaUid is returned without copying.
        return (ChangeList)Util.copyObject(((AdminRepository)_so.servant).getOriginalDomainChangeList(arg0copy),_orb());
      } catch (Throwable ex) {
        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
        // The declared checked exceptions are rethrown as they are. Anything else is wrapped.
        if (exCopy instanceof DataAccessException) {
          throw (DataAccessException)exCopy;
        } else if (exCopy instanceof ReposException) {
          throw (ReposException)exCopy;
        }
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  } catch (Throwable th) { throw rethrow$(th); }
}

  /**
   * This resolves a class by name once. The result is cached in the static fields below, so a
   * failed lookup ends up as a NoClassDefFoundError.
   */
  static Class class$(String x) {
    try { return Class.forName(x); } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static<T extends Throwable> java.lang.RuntimeException rethrow$(Throwable th) throws T { throw (T) th; }

  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
  static Class class$java$lang$String;
  static Class class$com$quanotro$mrm$repository$beans$changes$ChangeList;
}
