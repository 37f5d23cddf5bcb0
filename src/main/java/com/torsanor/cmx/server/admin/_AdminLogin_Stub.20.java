package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.MDMSessionException;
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
 * Client stub for the remote AdminLogin service over IIOP.
 */
public class _AdminLogin_Stub extends Stub implements com.torsanor.cmx.server.admin.AdminLogin, Remote
{
    /**
     * Sends two strings and a value to the remote AdminLogin, or calls the servant directly when
     * it lives in the same ORB. The loop only repeats when the ORB asks for the request to be sent
     * again or no local servant was obtained.
     */
    public void putSessionAttribute(String s, String s1, Serializable serializable) throws MDMSessionException
    {
      try {
        while(true) {
          if(!Util.isLocal(this)) {
            InputStream inputstream=null;
            try {
              try {
                OutputStream outputstream=(OutputStream)_request("putSessionAttribute",true);
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                outputstream.write_value((java.io.Serializable)s1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // Written as an any because the declared type is only Serializable, so the
                // receiver needs the runtime type in the stream.
                Util.writeAny(outputstream,serializable);
                _invoke(outputstream);
                return;
              } catch (ApplicationException applicationexception) {
                inputstream=(InputStream)applicationexception.getInputStream();
                String s2=inputstream.read_string();
                // Only this repository id is turned back into the checked exception; any other
                // application error becomes an UnexpectedException carrying the id.
                if(s2.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  throw new UnexpectedException(s2);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              // CORBA system errors are mapped to RemoteException subclasses so callers see RMI
              // semantics.
              throw Util.mapSystemException(systemexception);
            } finally {
              // Runs on every path, including a successful return, so the reply buffer is freed;
              // inputstream stays null unless a reply was read.
              _releaseReply(inputstream);
            }
          } else {
            ServantObject servantobject=_servant_preinvoke("putSessionAttribute",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // A null servant means the object can no longer be called locally, so the loop retries
            // and may go remote instead.
            if(servantobject==null) {
              continue;
            }
            try {
              Serializable serializable3;
              // The value is copied before the local call so the servant never shares the caller's
              // object, matching by-value semantics of a remote call.
              serializable3=(Serializable)Util.copyObject(serializable,_orb());
              ((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).putSessionAttribute(s,s1,serializable3);
            } catch (Throwable throwable1) {
              try {
                // The thrown exception is copied like any result so the caller never holds the
                // servant's instance.
                Object copied=Util.copyObject(throwable1,_orb());
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  // Anything other than the declared exception is wrapped before it reaches the
                  // caller.
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                // Ensures postinvoke runs once when the servant throws; on the normal path the
                // call after the catch does it instead.
                _servant_postinvoke(servantobject);
              }
            }
            _servant_postinvoke(servantobject);
            return;
          }
        }
      } catch (Throwable throwable) {
        // Rethrows whatever escaped unchanged, without wrapping, so RemoteExceptions and runtime
        // errors reach the caller as thrown.
        throw rethrow$(throwable);
      }
    }

    /**
     * Same remote-or-local dispatch as putSessionAttribute, with no value argument to copy because
     * strings are immutable.
     */
    public void removeSessionAttribute(String s, String s1) throws MDMSessionException
    {
      try {
        while(true) {
          if(!Util.isLocal(this)) {
            InputStream inputstream=null;
            try {
              try {
                OutputStream outputstream=(OutputStream)_request("removeSessionAttribute",true);
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                outputstream.write_value((java.io.Serializable)s1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                _invoke(outputstream);
                return;
              } catch (ApplicationException applicationexception) {
                inputstream=(InputStream)applicationexception.getInputStream();
                String s2=inputstream.read_string();
                if(s2.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  throw new UnexpectedException(s2);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              throw Util.mapSystemException(systemexception);
            } finally {
              _releaseReply(inputstream);
            }
          } else {
            ServantObject servantobject=_servant_preinvoke("removeSessionAttribute",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            if(servantobject==null) {
              continue;
            }
            try {
              ((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).removeSessionAttribute(s,s1);
            } catch (Throwable throwable1) {
              try {
                Object copied=Util.copyObject(throwable1,_orb());
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                _servant_postinvoke(servantobject);
              }
            }
            _servant_postinvoke(servantobject);
            return;
          }
        }
      } catch (Throwable throwable) {
        throw rethrow$(throwable);
      }
    }

    /**
     * Returns the stored value, read back as an any on the remote path and copied on the local
     * path so the caller never shares the servant's object.
     */
    public Serializable getSessionAttribute(String s, String s1) throws MDMSessionException
    {
      try {
        while(true) {
          if(!Util.isLocal(this)) {
            InputStream inputstream=null;
            try {
              try {
                OutputStream outputstream=(OutputStream)_request("getSessionAttribute",true);
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                outputstream.write_value((java.io.Serializable)s1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                inputstream=(InputStream)_invoke(outputstream);
                // The reply is read while inputstream is set, so the finally block releases it
                // after the read.
                return (Serializable)Util.readAny(inputstream);
              } catch (ApplicationException applicationexception) {
                inputstream=(InputStream)applicationexception.getInputStream();
                String s2=inputstream.read_string();
                if(s2.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  throw new UnexpectedException(s2);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              throw Util.mapSystemException(systemexception);
            } finally {
              _releaseReply(inputstream);
            }
          } else {
            ServantObject servantobject=_servant_preinvoke("getSessionAttribute",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            if(servantobject==null) {
              continue;
            }
            // Assigned only if the servant call succeeds; every failure path throws, so the return
            // below always has a value.
            Serializable serializable;
            try {
              Serializable serializable2 = ((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).getSessionAttribute(s,s1);
              serializable = (Serializable)Util.copyObject(serializable2,_orb());
            } catch (Throwable throwable1) {
              try {
                Object copied=Util.copyObject(throwable1,_orb());
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                _servant_postinvoke(servantobject);
              }
            }
            _servant_postinvoke(servantobject);
            return serializable;
          }
        }
      } catch (Throwable throwable) {
        throw rethrow$(throwable);
      }
    }

    /**
     * Passes the credential by value; locally it is copied first so the servant cannot change the
     * caller's instance.
     */
    public String getCSRFToken(String s, BaseSecurityCredential basesecuritycredential) throws MDMSessionException
    {
      try {
        while(true) {
          if(!Util.isLocal(this)) {
            InputStream inputstream=null;
            try {
              try {
                OutputStream outputstream=(OutputStream)_request("getCSRFToken",true);
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                outputstream.write_value((java.io.Serializable)basesecuritycredential,class$com$quanotro$sam$BaseSecurityCredential!=null ? class$com$quanotro$sam$BaseSecurityCredential : (class$com$quanotro$sam$BaseSecurityCredential=class$("com.quanotro.sam.BaseSecurityCredential")));
                inputstream=(InputStream)_invoke(outputstream);
                // The token comes back as a value type, so a null result is kept as null.
                return (String)inputstream.read_value(class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
              } catch (ApplicationException applicationexception) {
                inputstream=(InputStream)applicationexception.getInputStream();
                String s1=inputstream.read_string();
                if(s1.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  throw new UnexpectedException(s1);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              throw Util.mapSystemException(systemexception);
            } finally {
              _releaseReply(inputstream);
            }
          } else {
            ServantObject servantobject=_servant_preinvoke("getCSRFToken",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            if(servantobject==null) {
              continue;
            }
            String s2;
            try {
              // Copied inside the try so a copy failure is mapped like any other servant error and
              // postinvoke still runs.
              BaseSecurityCredential basesecuritycredential1=(BaseSecurityCredential)Util.copyObject(basesecuritycredential,_orb());
              s2=((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).getCSRFToken(s,basesecuritycredential1);
            } catch (Throwable throwable1) {
              try {
                Object copied=Util.copyObject(throwable1,_orb());
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                _servant_postinvoke(servantobject);
              }
            }
            _servant_postinvoke(servantobject);
            return s2;
          }
        }
      } catch (Throwable throwable) {
        throw rethrow$(throwable);
      }
    }

    /**
     * Loads a class lazily for the cached fields below; a missing class becomes a
     * NoClassDefFoundError rather than a checked exception.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Rethrows any throwable unchanged without it having to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked throwable pass through a method that does not declare
        // it. The declared return type is never produced.
        throw (T) thrown;
    }

    /**
     * Class references cached on first use; concurrent first use may load them twice, which gives
     * the same Class.
     */
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$quanotro$sam$BaseSecurityCredential;
    static Class class$com$delos$cmx$server$MDMSessionException;
}
