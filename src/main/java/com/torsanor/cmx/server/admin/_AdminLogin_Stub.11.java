package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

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
 * This is an RMI-IIOP client stub for AdminLogin. Every method follows the same pattern: a local
 * call through the servant when it is co-located, otherwise a marshalled CORBA request. The Class
 * fields cache lookups that are resolved lazily on first use.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
   static Class class$java$lang$String;
   static Class class$com$delos$cmx$server$datalayer$ConnectionData;
   static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
   static Class class$com$delos$cmx$server$admin$AdminLogin;
   static Class class$com$delos$cmx$server$admin$Result;
   static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
   static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

   /**
    * Checks a user name through AdminLogin. Only ReposException and AccessException reach the
    * caller as themselves.
    */
   public Result doesUserNameExist(ConnectionData data, String s) throws ReposException, AccessException {
      ServantObject servant;
      try {
         while (true) {
            // This loop exits either by returning a remote result or by breaking with a local
            // servant. If _servant_preinvoke returns null, for example when the servant cannot be
            // used locally, the next pass re-checks isLocal and may fall through to a remote call.
            // A RemarshalException also restarts the loop, so a call can be marshalled more than
            // once.
            if (Util.isLocal(this)) {
               servant = this._servant_preinvoke("doesUserNameExist", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
               if (servant != null) {
                  break;
               }
            } else {
               InputStream in = null;

               try {
                  try {
                     // The second argument asks for a reply. The arguments are then written in the
                     // order of the Java signature, and the server side must read them in that
                     // same order.
                     OutputStream out = (OutputStream)this._request("doesUserNameExist", true);
                     out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                     out.write_value((Serializable)s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     in = (InputStream)this._invoke(out);
                     Result result = (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                     return result;
                  } catch (ApplicationException appEx) {
                     in = (InputStream)appEx.getInputStream();
                     // The reply stream begins with the repository id of the thrown exception, and
                     // it has to be read before the exception body. Only the two ids that the
                     // interface declares are unmarshalled; any other id becomes an
                     // UnexpectedException carrying that id.
                     String id = in.read_string();
                     if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                     }

                     // If the id matched neither declared exception, nothing more is read from the
                     // stream.
                     if (!id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw new UnexpectedException(id);
                     }

                     throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                  } catch (RemarshalException remarshal) {
                     // retry the request
                     continue;
                  }
               } catch (SystemException sysEx) {
                  // CORBA system exceptions are converted to their RMI equivalents, so callers
                  // only see java.rmi or runtime exceptions.
                  throw Util.mapSystemException(sysEx);
               } finally {
                  // This runs on every path, including after a reply was returned or an exception
                  // was decoded. It is null-safe here because in stays null if _request or _invoke
                  // failed before a reply stream existed.
                  this._releaseReply(in);
               }
            }
         }

         try {
            // The local call copies arguments and result through the ORB so the servant and the
            // caller never share mutable objects, keeping the same by-value semantics as a remote
            // call. The String argument is handed over as is, since strings are immutable.
            Result localResult = (Result)Util.copyObject(((AdminLogin)servant.servant).doesUserNameExist((ConnectionData)Util.copyObject(data, this._orb()), s), this._orb());
            return localResult;
         } catch (Throwable thrown) {
            // The thrown object is copied too, so a local caller cannot reach state held by the
            // servant's exception. Only the two declared exception types are rethrown as
            // themselves; anything else is wrapped.
            Object copied = Util.copyObject(thrown, this._orb());
            if (copied instanceof ReposException) {
               throw (ReposException)copied;
            }

            if (copied instanceof AccessException) {
               throw (AccessException)copied;
            }

            throw Util.wrapException((Throwable)copied);
         } finally {
            // This must run on every exit from the local call, including exceptions, to pair with
            // the successful _servant_preinvoke that ended the loop.
            this._servant_postinvoke(servant);
         }
      } catch (Throwable undeclared$) {
         // passes on exceptions the interface does not declare
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Sets a password through AdminLogin. The arguments data and user go on the wire in that order,
    * followed by s.
    */
   public Result setUserPassword(ConnectionData data, ReposUser user, String s) throws ReposException, AccessException {
      ServantObject servant;
      try {
         while (true) {
            if (Util.isLocal(this)) {
               servant = this._servant_preinvoke("setUserPassword", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
               if (servant != null) {
                  break;
               }
            } else {
               InputStream in = null;

               try {
                  try {
                     OutputStream out = (OutputStream)this._request("setUserPassword", true);
                     out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                     out.write_value((Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                     out.write_value((Serializable)s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     in = (InputStream)this._invoke(out);
                     Result result = (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                     return result;
                  } catch (ApplicationException appEx) {
                     in = (InputStream)appEx.getInputStream();
                     String id = in.read_string();
                     if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                     }

                     if (!id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw new UnexpectedException(id);
                     }

                     throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                  } catch (RemarshalException remarshal) {
                     // retry the request
                     continue;
                  }
               } catch (SystemException sysEx) {
                  throw Util.mapSystemException(sysEx);
               } finally {
                  this._releaseReply(in);
               }
            }
         }

         try {
            // data and user are copied in a single call so that any object graph shared between
            // them stays shared in the copies, as it would after one remote marshal.
            Object[] copies = Util.copyObjects(new Object[]{data, user}, this._orb());
            Result localResult = (Result)Util.copyObject(((AdminLogin)servant.servant).setUserPassword((ConnectionData)copies[0], (ReposUser)copies[1], s), this._orb());
            return localResult;
         } catch (Throwable thrown) {
            Object copied = Util.copyObject(thrown, this._orb());
            if (copied instanceof ReposException) {
               throw (ReposException)copied;
            }

            if (copied instanceof AccessException) {
               throw (AccessException)copied;
            }

            throw Util.wrapException((Throwable)copied);
         } finally {
            this._servant_postinvoke(servant);
         }
      } catch (Throwable undeclared$) {
         // passes on exceptions the interface does not declare
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Changes a password. Four arguments are marshalled in signature order, and the two strings s
    * and s1 are kept in the positions they were given.
    */
   public Result changeUserPassword(ConnectionData data, ReposUser user, String s, String s1) throws ReposException, AccessException {
      ServantObject servant;
      try {
         while (true) {
            if (Util.isLocal(this)) {
               servant = this._servant_preinvoke("changeUserPassword", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
               if (servant != null) {
                  break;
               }
            } else {
               InputStream in = null;

               try {
                  try {
                     OutputStream out = (OutputStream)this._request("changeUserPassword", true);
                     out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                     out.write_value((Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                     out.write_value((Serializable)s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     // s1 must follow s. Swapping the two writes would swap the parameters on the
                     // server.
                     out.write_value((Serializable)s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     in = (InputStream)this._invoke(out);
                     Result result = (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                     return result;
                  } catch (ApplicationException appEx) {
                     in = (InputStream)appEx.getInputStream();
                     String id = in.read_string();
                     if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                     }

                     if (!id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw new UnexpectedException(id);
                     }

                     throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                  } catch (RemarshalException remarshal) {
                     // retry the request
                     continue;
                  }
               } catch (SystemException sysEx) {
                  throw Util.mapSystemException(sysEx);
               } finally {
                  this._releaseReply(in);
               }
            }
         }

         try {
            // As with setUserPassword, data and user are copied together, and the two strings are
            // passed as they are.
            Object[] copies = Util.copyObjects(new Object[]{data, user}, this._orb());
            Result localResult = (Result)Util.copyObject(((AdminLogin)servant.servant).changeUserPassword((ConnectionData)copies[0], (ReposUser)copies[1], s, s1), this._orb());
            return localResult;
         } catch (Throwable thrown) {
            Object copied = Util.copyObject(thrown, this._orb());
            if (copied instanceof ReposException) {
               throw (ReposException)copied;
            }

            if (copied instanceof AccessException) {
               throw (AccessException)copied;
            }

            throw Util.wrapException((Throwable)copied);
         } finally {
            this._servant_postinvoke(servant);
         }
      } catch (Throwable undeclared$) {
         // passes on exceptions the interface does not declare
         throw rethrow$(undeclared$);
      }
   }
}
