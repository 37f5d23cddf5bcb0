package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.sam.BaseSecurityCredential;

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
 * RMI-IIOP client stub for the admin login remote interface. The login operations send
 * the credentials to the server, or call a local servant directly, and map the replies
 * or faults back to the caller.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
  
  /**
   * This is the only repository id the stub claims. It must match the id of the remote AdminLogin
   * interface for narrowing and type checks to succeed.
   */
  private static final String[] _type_ids = {
    "RMI:com.torsanor.cmx.server.admin.AdminLogin:0000000000000000"
  };
  public String[] _ids() {
    return _type_ids;
  }
  /**
   * These Class fields start as null. Each is filled on first use and then reused, so the class
   * lookup by name runs once for each type the stub needs.
   */
  static Class class$java$lang$String;
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$admin$AdminLogin;
  static Class class$com$quanotro$sam$BaseSecurityCredential;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;
  static Class class$com$delos$util$appserver$AppServerCredential;
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  static Class class$com$delos$util$database$DatabaseType;
  static Class class$java$util$Properties;
  static Class class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject;
  static Class class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine;
  static Class class$java$lang$Exception;
  static Class class$java$util$List;
  static Class class$java$lang$Boolean;
  static Class array$B;
  static Class class$com$delos$cmx$server$MDMSessionException;
  
  public ConnectionData loginUser(String p0, String p1) throws AccessException {
    try {
      // The loop exists only to repeat the call. A remarshal on the remote path resends the
      // request. A null servant on the local path starts over, and isLocal is checked again, so
      // the retry may go remote instead.
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream _str = null;
          try {
            try {
              // The operation name must match the server side exactly. Overloads differ only in
              // the parameter-type suffix, so one parameter added, removed or retyped needs a new
              // name on both ends. The true flag asks for a reply.
              OutputStream _os = (OutputStream)this._request("loginUser__CORBA_WStringValue__CORBA_WStringValue", true);
              Class cls;
              if (class$java$lang$String != null) {
                cls = class$java$lang$String;
              } else {
                cls = class$java$lang$String = class$("java.lang.String");
              }
              // Strings are written as value types, which matches the WStringValue in the
              // operation name. Arguments must be written in declaration order, p0 first.
              _os.write_value(p0, cls);
              Class cls1;
              if (class$java$lang$String != null) {
                cls1 = class$java$lang$String;
              } else {
                cls1 = class$java$lang$String = class$("java.lang.String");
              }
              _os.write_value(p1, cls1);
              // _invoke blocks until the reply arrives. A declared fault arrives as
              // ApplicationException, and a request to send again arrives as RemarshalException.
              _str = (InputStream)this._invoke(_os);
              ConnectionData $result;
              if (class$com$delos$cmx$server$datalayer$ConnectionData != null) {
                cls1 = class$com$delos$cmx$server$datalayer$ConnectionData;
              } else {
                cls1 = class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
              }
              // The reply is read as a value of the ConnectionData class. A null written by the
              // server comes back as null.
              $result = (ConnectionData)_str.read_value(cls1);
              return $result;
            } catch(ApplicationException _ax) {
              // The reply stream is taken from the exception, and _str now points at it so the
              // finally block releases it.
              _str = (InputStream)_ax.getInputStream();
              // The repository id comes first in the stream. It must be read before the exception
              // value, whose type it decides.
              String _id = _str.read_string();
              // This id must match what the server writes for AccessException. Any other id, even
              // one for a subclass of a known type, becomes UnexpectedException below.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                Class cls1;
                if (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) {
                  cls1 = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                } else {
                  cls1 = class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                }
                throw (AccessException)_str.read_value(cls1);
              } else {
                // The unknown id becomes the message, so the fault can still be traced back to the
                // server.
                throw new UnexpectedException(_id);
              }
            } catch(RemarshalException _rx) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException _ex) {
            // CORBA system exceptions leave as the RemoteException type that the RMI mapping gives
            // for them.
            throw Util.mapSystemException(_ex);
          } finally {
            // This runs on every exit. _str is still null if the request failed before a reply.
            // After an ApplicationException it holds the exception's stream, so that reply is
            // released too.
            this._releaseReply(_str);
          }
        } else {
          ServantObject _so = null;
          Class cls1;
          if (class$com$delos$cmx$server$admin$AdminLogin != null) {
            cls1 = class$com$delos$cmx$server$admin$AdminLogin;
          } else {
            cls1 = class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin");
          }
          _so = this._servant_preinvoke("loginUser__CORBA_WStringValue__CORBA_WStringValue", cls1);
          // A null ServantObject means the local call cannot be made now. No branch returns in
          // that case, so the loop runs again.
          if (_so != null) {
            try {
              ConnectionData result = ((AdminLogin)_so.servant).loginUser(p0, p1);
              // The result is copied even though the servant is in the same process, so caller and
              // servant never share a mutable ConnectionData. Returning result directly would
              // break the by-value semantics the remote path has.
              ConnectionData $result = (ConnectionData)Util.copyObject(result, this._orb());
              return $result;
            } catch (Throwable ex) {
              // The exception is copied for the same reason as the result. The instanceof test
              // below is then made on the copy, not on the servant's object.
              Object exCopy = Util.copyObject(ex, this._orb());
              // Only the declared AccessException reaches the caller unchanged. Any other
              // throwable goes through Util.wrapException.
              if (exCopy instanceof AccessException) {
                throw (AccessException)exCopy;
              }
              throw Util.wrapException((Throwable)exCopy);
            } finally {
              // This runs on return and on every throw, so each successful preinvoke is matched by
              // exactly one postinvoke.
              this._servant_postinvoke(_so);
            }
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Every throwable that leaves the method, declared or not, passes through rethrow$.
      throw rethrow$(undeclared$);
    }
  }
  
  public ConnectionData loginUser(String p0, String p1, String p2) throws AccessException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream _str = null;
          try {
            try {
              // Same protocol as the two-argument overload, with three string values written in
              // order p0, p1, p2.
              OutputStream _os = (OutputStream)this._request("loginUser__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", true);
              Class cls;
              if (class$java$lang$String != null) {
                cls = class$java$lang$String;
              } else {
                cls = class$java$lang$String = class$("java.lang.String");
              }
              _os.write_value(p0, cls);
              Class cls2;
              if (class$java$lang$String != null) {
                cls2 = class$java$lang$String;
              } else {
                cls2 = class$java$lang$String = class$("java.lang.String");
              }
              _os.write_value(p1, cls2);
              Class cls3;
              if (class$java$lang$String != null) {
                cls3 = class$java$lang$String;
              } else {
                cls3 = class$java$lang$String = class$("java.lang.String");
              }
              _os.write_value(p2, cls3);
              _str = (InputStream)this._invoke(_os);
              ConnectionData $result;
              if (class$com$delos$cmx$server$datalayer$ConnectionData != null) {
                cls3 = class$com$delos$cmx$server$datalayer$ConnectionData;
              } else {
                cls3 = class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
              }
              $result = (ConnectionData)_str.read_value(cls3);
              return $result;
            } catch(ApplicationException _ax) {
              _str = (InputStream)_ax.getInputStream();
              String _id = _str.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                Class cls3;
                if (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) {
                  cls3 = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                } else {
                  cls3 = class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                }
                throw (AccessException)_str.read_value(cls3);
              } else {
                throw new UnexpectedException(_id);
              }
            } catch(RemarshalException _rx) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException _ex) {
            throw Util.mapSystemException(_ex);
          } finally {
            this._releaseReply(_str);
          }
        } else {
          ServantObject _so = null;
          Class cls3;
          if (class$com$delos$cmx$server$admin$AdminLogin != null) {
            cls3 = class$com$delos$cmx$server$admin$AdminLogin;
          } else {
            cls3 = class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin");
          }
          // The name passed here must equal the one used on the remote path, so that both routes
          // reach the same operation.
          _so = this._servant_preinvoke("loginUser__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", cls3);
          if (_so != null) {
            try {
              ConnectionData result = ((AdminLogin)_so.servant).loginUser(p0, p1, p2);
              ConnectionData $result = (ConnectionData)Util.copyObject(result, this._orb());
              return $result;
            } catch (Throwable ex) {
              Object exCopy = Util.copyObject(ex, this._orb());
              if (exCopy instanceof AccessException) {
                throw (AccessException)exCopy;
              }
              throw Util.wrapException((Throwable)exCopy);
            } finally {
              this._servant_postinvoke(_so);
            }
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
  
  public ConnectionData loginUser(BaseSecurityCredential p0) throws AccessException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream _str = null;
          try {
            try {
              // The credential overload is identified by its type name in the operation, not by
              // argument count.
              OutputStream _os = (OutputStream)this._request("loginUser__com_quanotro_sam_BaseSecurityCredential", true);
              Class cls;
              if (class$com$quanotro$sam$BaseSecurityCredential != null) {
                cls = class$com$quanotro$sam$BaseSecurityCredential;
              } else {
                cls = class$com$quanotro$sam$BaseSecurityCredential = class$("com.quanotro.sam.BaseSecurityCredential");
              }
              // The credential is written as a value of the BaseSecurityCredential class. The cast
              // means a credential that is not Serializable fails here, before anything is sent.
              _os.write_value((Serializable)p0, cls);
              _str = (InputStream)this._invoke(_os);
              ConnectionData $result;
              if (class$com$delos$cmx$server$datalayer$ConnectionData != null) {
                cls = class$com$delos$cmx$server$datalayer$ConnectionData;
              } else {
                cls = class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
              }
              $result = (ConnectionData)_str.read_value(cls);
              return $result;
            } catch(ApplicationException _ax) {
              _str = (InputStream)_ax.getInputStream();
              String _id = _str.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                Class cls;
                if (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) {
                  cls = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                } else {
                  cls = class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                }
                throw (AccessException)_str.read_value(cls);
              } else {
                throw new UnexpectedException(_id);
              }
            } catch(RemarshalException _rx) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException _ex) {
            throw Util.mapSystemException(_ex);
          } finally {
            this._releaseReply(_str);
          }
        } else {
          ServantObject _so = null;
          Class cls;
          if (class$com$delos$cmx$server$admin$AdminLogin != null) {
            cls = class$com$delos$cmx$server$admin$AdminLogin;
          } else {
            cls = class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin");
          }
          _so = this._servant_preinvoke("loginUser__com_quanotro_sam_BaseSecurityCredential", cls);
          if (_so != null) {
            try {
              // The credential is copied before the local servant sees it, so the servant cannot
              // change the caller's object. This keeps the by-value rule a remote call would give.
              // The String arguments in the other overloads are immutable, so they are passed
              // without a copy.
              BaseSecurityCredential p0Copy = (BaseSecurityCredential)Util.copyObject(p0, this._orb());
              ConnectionData result = ((AdminLogin)_so.servant).loginUser(p0Copy);
              ConnectionData $result = (ConnectionData)Util.copyObject(result, this._orb());
              return $result;
            } catch (Throwable ex) {
              Object exCopy = Util.copyObject(ex, this._orb());
              if (exCopy instanceof AccessException) {
                throw (AccessException)exCopy;
              }
              throw Util.wrapException((Throwable)exCopy);
            } finally {
              this._servant_postinvoke(_so);
            }
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
  
}
