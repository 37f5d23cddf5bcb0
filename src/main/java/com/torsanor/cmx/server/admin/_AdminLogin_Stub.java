/*
 * Client-side RMI-IIOP proxy for the AdminLogin interface: each interface method forwards one call
 * either over the ORB or, when Util.isLocal reports that the object lives in this process,
 * straight to the local servant. On the remote path a method opens a request under a fixed
 * operation name, writes its arguments in parameter order, invokes it and reads the reply value;
 * an ApplicationException reply is decoded by its repository id into a declared exception, and any
 * other id becomes an UnexpectedException. On the local path each non-null _servant_preinvoke is
 * paired with _servant_postinvoke, arguments and results other than Strings, Booleans and
 * primitives are copied with Util.copyObject or copyObjects, and every exception the servant
 * throws is copied. RemarshalException and a null servant both restart the call, by loop or by
 * recursion, and the outermost catch hands every throwable to rethrow$ unchanged. The static Class
 * fields are shared lazy caches filled through class$.
 */
package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.MDMSessionException;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.appserver.AppServerCredential;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.sam.BaseSecurityCredential;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Properties;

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
   * Holds the single repository id this stub reports; _ids() hands this array to the ORB as the
   * list of interfaces the stub supports.
   */
  private static final String[] _type_ids = {
    "RMI:com.torsanor.cmx.server.admin.AdminLogin:0000000000000000"
  };
  /**
   * Returns the shared array itself, not a copy, so every caller sees the same one-element list.
   */
  public String[] _ids() {
    return _type_ids;
  }
  /**
   * Lazily filled Class caches shared by all methods: each field starts null, and the first call
   * that needs the type stores the result of class$ in it. The fields are not synchronised, so two
   * threads may both load a class, but Class.forName on the same loader yields the same Class
   * object and both stores write the same value.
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
  /**
   * Caches the Class for byte[], looked up by its binary name; only setUserCertificate uses it, to
   * write the certificate bytes.
   */
  static Class array$B;
  static Class class$com$delos$cmx$server$MDMSessionException;
  
  /**
   * Login with two Strings. Both go out as value types under an operation name that spells out the
   * parameter types, because loginUser is overloaded and the server must tell this form apart from
   * the three-String and credential forms. The reply value is returned as a ConnectionData.
   */
  public ConnectionData loginUser(String p0, String p1) throws AccessException {
    // The outer try wraps the whole retry loop, so whatever escapes either the remote or the local
    // path reaches the catch at the bottom and is rethrown through rethrow$ unchanged.
    try {
      // The loop has no exit condition; it ends only by return or throw. A RemarshalException on
      // the remote path, or a null servant on the local path, sends control round again.
      while (true) {
        // isLocal is evaluated afresh on every pass, so each retry decides again whether the
        // object is in this process before picking a path.
        if (!Util.isLocal(this)) {
          // _str stays null until a reply or exception stream is obtained; the finally below
          // releases whatever it holds, null included.
          InputStream _str = null;
          try {
            try {
              // The second argument true asks for a reply. The operation string must be identical
              // to the one passed to _servant_preinvoke further down and to the name the server
              // side dispatches on.
              OutputStream _os = (OutputStream)this._request("loginUser__CORBA_WStringValue__CORBA_WStringValue", true);
              Class cls;
              // Cached-class pattern used throughout the stub: reuse the static field when it is
              // set, otherwise load the class by name through class$ and store it so later calls
              // skip the lookup.
              if (class$java$lang$String != null) {
                cls = class$java$lang$String;
              } else {
                cls = class$java$lang$String = class$("java.lang.String");
              }
              // Values are written in parameter order and the server reads them back in that
              // order; swapping the two write_value calls would swap p0 and p1 on the server.
              _os.write_value(p0, cls);
              Class cls1;
              if (class$java$lang$String != null) {
                cls1 = class$java$lang$String;
              } else {
                cls1 = class$java$lang$String = class$("java.lang.String");
              }
              _os.write_value(p1, cls1);
              // _invoke sends the request and waits for the answer. A user exception arrives as
              // ApplicationException, and a request the ORB must send again arrives as
              // RemarshalException; both are caught below.
              _str = (InputStream)this._invoke(_os);
              ConnectionData $result;
              if (class$com$delos$cmx$server$datalayer$ConnectionData != null) {
                cls1 = class$com$delos$cmx$server$datalayer$ConnectionData;
              } else {
                cls1 = class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
              }
              // The normal reply body holds only the return value, read here as a ConnectionData
              // value.
              $result = (ConnectionData)_str.read_value(cls1);
              return $result;
            } catch(ApplicationException _ax) {
              // For an exception reply the stream is positioned at the exception's repository id,
              // followed by its state; the id has to be read first to know which class the state
              // belongs to.
              _str = (InputStream)_ax.getInputStream();
              String _id = _str.read_string();
              // AccessException is the only exception this method declares, so its id is the only
              // one decoded into a typed exception.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                Class cls1;
                if (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) {
                  cls1 = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                } else {
                  cls1 = class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                }
                // The exception is rebuilt from the stream and thrown; the outer catch then passes
                // it on unchanged as the declared AccessException.
                throw (AccessException)_str.read_value(cls1);
              } else {
                // Any other id cannot be thrown as a declared type, so it becomes a
                // java.rmi.UnexpectedException with the id as its message.
                throw new UnexpectedException(_id);
              }
            } catch(RemarshalException _rx) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException _ex) {
            // A SystemException from the request, from the reply, or from decoding an exception
            // reply lands here and is converted to the matching RMI exception.
            throw Util.mapSystemException(_ex);
          } finally {
            // Runs on every way out of the remote branch, including the continue after a
            // remarshal, so each attempt releases its own reply stream before the next one starts.
            this._releaseReply(_str);
          }
        } else {
          // Local path: the servant is in this process, so no marshalling happens, but values are
          // copied to keep the by-value behaviour a remote call would have.
          ServantObject _so = null;
          Class cls1;
          if (class$com$delos$cmx$server$admin$AdminLogin != null) {
            cls1 = class$com$delos$cmx$server$admin$AdminLogin;
          } else {
            cls1 = class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin");
          }
          // _servant_preinvoke returns null when the local servant cannot take this call; the if
          // below is then skipped, the loop body ends, and the while starts over with a new
          // isLocal test.
          _so = this._servant_preinvoke("loginUser__CORBA_WStringValue__CORBA_WStringValue", cls1);
          if (_so != null) {
            // The try covers both the servant call and the copy of its result, so an exception
            // from either is handled by the catch below.
            try {
              // The two Strings are immutable, so they are passed to the servant without copying.
              ConnectionData result = ((AdminLogin)_so.servant).loginUser(p0, p1);
              // The result is copied before it is returned, so the caller and the servant never
              // hold the same ConnectionData object.
              return (ConnectionData)Util.copyObject(result, this._orb());
            } catch (Throwable ex) {
              // The thrown object is copied like any other value, so the caller receives an
              // exception object the servant does not hold.
              Object exCopy = Util.copyObject(ex, this._orb());
              if (exCopy instanceof AccessException) {
                throw (AccessException)exCopy;
              }
              // Anything that is not an AccessException is handed to Util.wrapException, which
              // turns it into the form a remote caller of the same method would receive.
              throw Util.wrapException((Throwable)exCopy);
            } finally {
              // Each non-null preinvoke is matched by this postinvoke, whether the servant
              // returned normally or threw.
              this._servant_postinvoke(_so);
            }
          }
        }
      }
    } catch (Throwable undeclared$) {
      // rethrow$ throws the caught object as it is, so the declared AccessException and unchecked
      // RMI exceptions alike leave the method in their original type.
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * Three-String login with the same flow as the two-String form. The operation name carries a
   * third CORBA_WStringValue, which is how the server tells this overload from the others.
   */
  public ConnectionData loginUser(String p0, String p1, String p2) throws AccessException {
    try {
      while (true) {
        // The remote path is taken whenever the object does not live in this process.
        if (!Util.isLocal(this)) {
          InputStream _str = null;
          try {
            try {
              // If a parameter is added or removed, this name and the one passed to
              // _servant_preinvoke below must change together, or the server will not find the
              // matching method.
              OutputStream _os = (OutputStream)this._request("loginUser__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", true);
              Class cls;
              if (class$java$lang$String != null) {
                cls = class$java$lang$String;
              } else {
                cls = class$java$lang$String = class$("java.lang.String");
              }
              // The Strings go out in the order p0, p1, p2; the server reads them back by
              // position, not by name.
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
              // The reply stream is kept in _str so the finally can release it after the value is
              // read.
              _str = (InputStream)this._invoke(_os);
              ConnectionData $result;
              if (class$com$delos$cmx$server$datalayer$ConnectionData != null) {
                cls3 = class$com$delos$cmx$server$datalayer$ConnectionData;
              } else {
                cls3 = class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
              }
              // cls3, which held the String class for the arguments, is reused here to hold the
              // ConnectionData class for the result.
              $result = (ConnectionData)_str.read_value(cls3);
              return $result;
            } catch(ApplicationException _ax) {
              // Exception reply: the id string comes first and is matched against the single
              // declared exception.
              _str = (InputStream)_ax.getInputStream();
              String _id = _str.read_string();
              // An AccessEx id is turned back into the declared AccessException.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                Class cls3;
                if (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) {
                  cls3 = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                } else {
                  cls3 = class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                }
                throw (AccessException)_str.read_value(cls3);
              } else {
                // For any other id the method has no declared type to throw, so the id is kept as
                // the message of an UnexpectedException.
                throw new UnexpectedException(_id);
              }
            } catch(RemarshalException _rx) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException _ex) {
            // Covers system exceptions from the invocation and from the exception decoding above,
            // because the inner try sits inside this one.
            throw Util.mapSystemException(_ex);
          } finally {
            // Releasing here also covers the remarshal continue, so no reply stream is kept across
            // attempts.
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
          // The local servant is addressed with the same mangled name as the remote request.
          _so = this._servant_preinvoke("loginUser__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", cls3);
          // With no servant available the body is skipped and the loop tries again.
          if (_so != null) {
            try {
              // All three Strings are immutable and go to the servant as they are.
              ConnectionData result = ((AdminLogin)_so.servant).loginUser(p0, p1, p2);
              // The servant's ConnectionData is copied before the caller sees it.
              return (ConnectionData)Util.copyObject(result, this._orb());
            } catch (Throwable ex) {
              // Copying the thrown object gives the caller an exception that is independent of the
              // servant's instance.
              Object exCopy = Util.copyObject(ex, this._orb());
              if (exCopy instanceof AccessException) {
                throw (AccessException)exCopy;
              }
              // Everything other than AccessException is converted by wrapException.
              throw Util.wrapException((Throwable)exCopy);
            } finally {
              // Paired with the preinvoke above on every exit from the try, normal or exceptional.
              this._servant_postinvoke(_so);
            }
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Passes everything that escaped on unchanged through rethrow$.
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * Login with a BaseSecurityCredential object instead of Strings. The credential is sent as a
   * value, so the server must be able to load its class to read it back; the returned
   * ConnectionData is decoded the same way as in the String forms.
   */
  public ConnectionData loginUser(BaseSecurityCredential p0) throws AccessException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream _str = null;
          try {
            try {
              // The operation name ends in the credential's fully qualified type with dots turned
              // into underscores, which keeps it distinct from the String overloads.
              OutputStream _os = (OutputStream)this._request("loginUser__com_quanotro_sam_BaseSecurityCredential", true);
              Class cls;
              if (class$com$quanotro$sam$BaseSecurityCredential != null) {
                cls = class$com$quanotro$sam$BaseSecurityCredential;
              } else {
                cls = class$com$quanotro$sam$BaseSecurityCredential = class$("com.quanotro.sam.BaseSecurityCredential");
              }
              // The cast to Serializable throws ClassCastException for a credential object that is
              // not Serializable; that unchecked exception is not caught by the ORB catches and
              // leaves through rethrow$ after the finally runs.
              _os.write_value((Serializable)p0, cls);
              _str = (InputStream)this._invoke(_os);
              ConnectionData $result;
              if (class$com$delos$cmx$server$datalayer$ConnectionData != null) {
                cls = class$com$delos$cmx$server$datalayer$ConnectionData;
              } else {
                cls = class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
              }
              // The single return value is read as ConnectionData.
              $result = (ConnectionData)_str.read_value(cls);
              return $result;
            } catch(ApplicationException _ax) {
              // Switching _str to the exception stream lets the finally release it as well.
              _str = (InputStream)_ax.getInputStream();
              String _id = _str.read_string();
              // Only AccessException is declared for this overload, so only its id is decoded.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                Class cls;
                if (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) {
                  cls = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                } else {
                  cls = class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                }
                throw (AccessException)_str.read_value(cls);
              } else {
                // Unknown ids are reported through UnexpectedException carrying the id.
                throw new UnexpectedException(_id);
              }
            } catch(RemarshalException _rx) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException _ex) {
            // System exceptions are translated to RMI exceptions before leaving the stub.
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
          // The same name as the remote request identifies the method to the local servant.
          _so = this._servant_preinvoke("loginUser__com_quanotro_sam_BaseSecurityCredential", cls);
          if (_so != null) {
            try {
              // Unlike the String overloads, the credential is an arbitrary object and is copied
              // first, so anything the servant changes on it stays on the copy.
              BaseSecurityCredential p0Copy = (BaseSecurityCredential)Util.copyObject(p0, this._orb());
              ConnectionData result = ((AdminLogin)_so.servant).loginUser(p0Copy);
              // The result copy keeps the caller's ConnectionData separate from the servant's.
              return (ConnectionData)Util.copyObject(result, this._orb());
            } catch (Throwable ex) {
              Object exCopy = Util.copyObject(ex, this._orb());
              // A copied AccessException is thrown as the declared type.
              if (exCopy instanceof AccessException) {
                throw (AccessException)exCopy;
              }
              // Other throwables are converted by wrapException.
              throw Util.wrapException((Throwable)exCopy);
            } finally {
              // postinvoke follows every successful preinvoke.
              this._servant_postinvoke(_so);
            }
          }
        }
      }
    } catch (Throwable undeclared$) {
      // rethrow$ keeps the original type of whatever escaped.
      throw rethrow$(undeclared$);
    }
  }

    /**
     * Sends data to the logout operation and returns nothing. The operation name has no type
     * suffix, and a null local servant is retried with an explicit continue rather than by falling
     * out of an if.
     */
    public void logout(ConnectionData data) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        // for(;;) means the same as while(true): the loop ends only by return or throw.
        for (;;) {
            if (!Util.isLocal(this)) {
                // in stays null on a successful call, because a void operation has no reply value
                // to read; the finally releases it in that state.
                InputStream in = null;
                try {
                    try {
                        OutputStream out =
                            (OutputStream) _request("logout", true);
                        // The ConnectionData class comes from the inline conditional cache, and
                        // data is written as a value of that type.
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // A void operation returns no value, so the reply is not read; the method
                        // returns as soon as _invoke completes.
                        _invoke(out);
                        // The return sits inside the try, so the finally still runs.
                        return;
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       // The exception id leads the exception stream and decides how the rest of
                       // it is read.
                       final String id = in.read_string();
                       // AccessException is the only declared exception and the only id decoded
                       // here.
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       // Any unmatched id becomes UnexpectedException.
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        // Goes back to the top of the loop, where isLocal is tested again and a
                        // fresh request is built.
                        continue;
                    }
                } catch (final SystemException ex) {
                    // Covers system exceptions from the invocation and from decoding an exception
                    // reply, because the inner try is nested in this one.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Releases in on every exit from the remote branch.
                    _releaseReply(in);
                }
            } else {
                // Preinvoke and the remote request share the operation name logout.
                final ServantObject so = _servant_preinvoke("logout", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    // data is copied so the servant works on an object the caller does not hold.
                    final ConnectionData copy0_ = 
                        (ConnectionData) Util.copyObject(data, _orb());
                    ((AdminLogin) so.servant).logout(copy0_);
                    // Nothing to copy back: the operation returns void.
                    return;
                } catch (final Throwable th) {
                    // The exception is copied before it is thrown back to the caller.
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        // A declared AccessException copy is thrown as it is.
                        throw (AccessException) clone;
                    }
                    // wrapException handles everything else.
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    // Released after every successful preinvoke.
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            // Whatever escaped is passed on unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Asks the server for tool information tied to data and returns a Result. Because
     * getToolInfoForUser is overloaded, the operation name spells out the ConnectionData parameter
     * type.
     */
    public Result getToolInfoForUser(ConnectionData data) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        for (;;) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // This name must stay in step with the preinvoke name below; the
                        // two-argument overload uses a longer one.
                        OutputStream out =
                            (OutputStream) _request("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData", true);
                        // data is the only argument written.
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(out);
                        // The return sits inside the try, so the finally still releases the reply
                        // stream after the Result has been read.
                        return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       // Reads the repository id of the exception the server sent.
                       final String id = in.read_string();
                       // AccessException is the only typed exception this method can produce.
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       // Unknown ids keep their text in an UnexpectedException.
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        // A remarshal restarts the loop and builds a new request.
                        continue;
                    }
                } catch (final SystemException ex) {
                    // SystemException from any step of the remote call is converted here.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Each attempt's stream is released before the next attempt.
                    _releaseReply(in);
                }
            } else {
                // Local call under the same mangled name as the remote request.
                final ServantObject so = _servant_preinvoke("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    // The argument copy keeps the caller's ConnectionData out of reach of changes
                    // made by the servant.
                    final ConnectionData copy0_ = 
                        (ConnectionData) Util.copyObject(data, _orb());
                    // The Result is copied too, so the object the caller receives is not shared
                    // with the servant.
                    return (Result) Util.copyObject(
                            ((AdminLogin) so.servant).getToolInfoForUser(
                                copy0_
                            ), _orb());
                } catch (final Throwable th) {
                    // A copy of the thrown object is what the caller sees.
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        // The declared type is thrown directly.
                        throw (AccessException) clone;
                    }
                    // Other throwables go through wrapException.
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    // Matches the preinvoke above.
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            // rethrow$ keeps the original exception type.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Overload with an extra ReposUser argument; data and user are sent in that order, and the
     * operation name lists both parameter types.
     */
    public Result getToolInfoForUser(ConnectionData data, ReposUser user) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        for (;;) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The long operation name has to match the preinvoke name character for
                        // character.
                        OutputStream out =
                            (OutputStream) _request("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_security_ReposUser", true);
                        // data is written first.
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // user is written second, as a ReposUser value; the server reads it after
                        // data.
                        out.write_value((Serializable) user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                        in = (InputStream) _invoke(out);
                        // Returns the Result read from the reply.
                        return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       // The exception id decides the rethrown type.
                       final String id = in.read_string();
                       // Only AccessException is decoded.
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       // All other ids become UnexpectedException.
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        // A remarshal restarts the loop.
                        continue;
                    }
                } catch (final SystemException ex) {
                    // System exceptions are mapped to RMI exceptions.
                    throw Util.mapSystemException(ex);
                } finally {
                    // The stream is released after each attempt.
                    _releaseReply(in);
                }
            } else {
                // The same long name is used for the local servant.
                final ServantObject so = _servant_preinvoke("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_security_ReposUser", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    // copyObjects copies both arguments in one call, so objects shared between
                    // data and user stay shared in the copies, just as after unmarshalling a real
                    // request.
                    final Object[] copies0_ = 
                        Util.copyObjects(
                            new Object[] { data, user }, _orb());
                    // The copies come back in the original positions: index 0 holds the copy of
                    // data.
                    final ConnectionData copy0_ = 
                        (ConnectionData) copies0_[0];
                    // Index 1 holds the copy of user.
                    final ReposUser copy1_ = 
                        (ReposUser) copies0_[1];
                    // The servant's Result is copied before returning.
                    return (Result) Util.copyObject(
                            ((AdminLogin) so.servant).getToolInfoForUser(
                                copy0_,
                                copy1_
                            ), _orb());
                } catch (final Throwable th) {
                    // The thrown object is copied.
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        // Declared AccessException is rethrown as it is.
                        throw (AccessException) clone;
                    }
                    // Others are converted by wrapException.
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    // postinvoke always follows the preinvoke.
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            // Everything escaping is passed on unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns tool information for data as a Result. The flow matches the one-argument
     * getToolInfoForUser, but the operation is named plainly getToolInfo, with no type suffix.
     */
    public Result getToolInfo(ConnectionData data) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        for (;;) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The plain name getToolInfo is used both here and in the preinvoke below.
                        OutputStream out =
                            (OutputStream) _request("getToolInfo", true);
                        // Only data goes on the wire.
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(out);
                        // The Result is read and returned; the finally then releases in.
                        return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       // The id string comes first in the exception stream.
                       final String id = in.read_string();
                       // AccessEx is the only id decoded to a typed exception.
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       // Everything else is reported as UnexpectedException.
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        // Resends from the top of the loop.
                        continue;
                    }
                } catch (final SystemException ex) {
                    // System exceptions are mapped on the way out.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Runs for every remote attempt.
                    _releaseReply(in);
                }
            } else {
                // Looks up the local servant under getToolInfo.
                final ServantObject so = _servant_preinvoke("getToolInfo", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    // The ConnectionData is copied before the servant sees it.
                    final ConnectionData copy0_ = 
                        (ConnectionData) Util.copyObject(data, _orb());
                    // The servant's Result is copied back.
                    return (Result) Util.copyObject(
                            ((AdminLogin) so.servant).getToolInfo(
                                copy0_
                            ), _orb());
                } catch (final Throwable th) {
                    // The thrown object is copied first.
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        // The declared type passes straight through.
                        throw (AccessException) clone;
                    }
                    // Undeclared throwables are converted.
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    // Pairs with the preinvoke.
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Assigns the tools in list to user for data and returns a ConnectionData from the server. Two
     * exceptions are declared, AccessException and ReposException, and both paths test them in
     * that order.
     */
    public ConnectionData assignToolsToUser(ConnectionData data, List list, ReposUser user) throws AccessException, ReposException {
        try {
            // Retries loop until a return or throw.
            while(true) {
                if(!Util.isLocal(this)) {
                    // in stays null until a reply or exception stream arrives.
                    InputStream in = null;

                    try {
                        // No type suffix on this name; the preinvoke below uses the same string.
                        OutputStream out = (OutputStream)this._request("assignToolsToUser", true);
                        // data is written first.
                        out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // list is declared as the List interface, so it goes through
                        // writeAbstractObject, which writes a remote reference for a remote object
                        // and a value otherwise.
                        Util.writeAbstractObject(out, list);
                        // user follows list on the stream.
                        out.write_value((Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null?class$com$delos$cmx$server$datalayer$repository$security$ReposUser:(class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                        in = (InputStream)this._invoke(out);
                        // The reply is read as ConnectionData.
                        return (ConnectionData)in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    } catch (ApplicationException appEx) {
                        // The extra try around the decoding lets a SystemException raised while
                        // reading the exception body be mapped as well.
                        try {
                            in = (InputStream)appEx.getInputStream();
                            String id = in.read_string();
                            // First known id: AccessEx.
                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }

                            // Second known id: ReposEx. Each test is on a distinct string, so at
                            // most one matches and at most one read_value runs.
                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }

                            // Any other id becomes UnexpectedException.
                            throw new UnexpectedException(id);
                        } catch (SystemException sysEx) {
                            // Maps failures that happen while the exception reply is being
                            // decoded.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (SystemException sysEx) {
                        // Maps failures from the request or the reply itself.
                        throw Util.mapSystemException(sysEx);
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } finally {
                        // Releases in for every remote attempt.
                        this._releaseReply(in);
                    }
                } else {
                    // Local servant lookup under assignToolsToUser.
                    ServantObject servantObject = this._servant_preinvoke("assignToolsToUser", class$com$delos$cmx$server$admin$AdminLogin != null?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // A null servant sends control back to the top of the loop, where isLocal is
                    // checked again.
                    if(servantObject == null) {
                        continue;
                    }

                    try {
                        // The List is copied together with the other two arguments, so an element
                        // that is also reachable from data or user stays shared in the copies.
                        Object[] copies = Util.copyObjects(new Object[]{data, list, user}, this._orb());
                        // The copies come back in parameter order: data, list, user.
                        ConnectionData dataCopy = (ConnectionData)copies[0];
                        List listCopy = (List)copies[1];
                        ReposUser userCopy = (ReposUser)copies[2];
                        // The returned ConnectionData is copied before it reaches the caller.
                        return (ConnectionData)Util.copyObject(((AdminLogin)servantObject.servant).assignToolsToUser(dataCopy, listCopy, userCopy), this._orb());
                    } catch (Throwable thrown) {
                        // The thrown object is copied before its type is tested.
                        Object copy = Util.copyObject(thrown, this._orb());
                        // AccessException is tested first.
                        if(copy instanceof AccessException) {
                            throw (AccessException)copy;
                        }

                        // ReposException is tested second.
                        if(copy instanceof ReposException) {
                            throw (ReposException)copy;
                        }

                        // Anything undeclared goes through wrapException.
                        throw Util.wrapException((Throwable)copy);
                    } finally {
                        // postinvoke runs after every non-null preinvoke.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Passes on everything unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns a Result for data from the getAllDatabases operation; only AccessException is
     * declared, so each path has a single typed branch.
     */
    public Result getAllDatabases(ConnectionData data) throws AccessException {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    // in stays null unless the reply or an exception stream is obtained.
                    InputStream in = null;

                    try {
                        // The name has no type suffix and matches the preinvoke below.
                        OutputStream out = (OutputStream)this._request("getAllDatabases", true);
                        // data is the only argument.
                        out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream)this._invoke(out);
                        // The Result is read from the reply and returned.
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (ApplicationException appEx) {
                        // The inner try exists so that a SystemException thrown while decoding the
                        // exception reply is mapped too.
                        try {
                            in = (InputStream)appEx.getInputStream();
                            String id = in.read_string();
                            // The only declared id.
                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // Other ids become UnexpectedException.
                                throw new UnexpectedException(id);
                            }
                        } catch (SystemException sysEx) {
                            // Maps failures during decoding.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (SystemException sysEx) {
                        // Maps failures during the request.
                        throw Util.mapSystemException(sysEx);
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } finally {
                        // Releases the stream for every attempt.
                        this._releaseReply(in);
                    }
                } else {
                    // Looks for a local servant under getAllDatabases.
                    ServantObject servantObject = this._servant_preinvoke("getAllDatabases", class$com$delos$cmx$server$admin$AdminLogin != null?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // No servant: the loop starts over.
                    if(servantObject == null) {
                        continue;
                    }

                    try {
                        // Copies data before the servant call.
                        ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, this._orb());
                        // The servant's Result is copied for the caller.
                        return (Result)Util.copyObject(((AdminLogin)servantObject.servant).getAllDatabases(dataCopy), this._orb());
                    } catch (Throwable thrown) {
                        // The exception is copied first.
                        Object copy = Util.copyObject(thrown, this._orb());
                        // Copied AccessException is thrown as declared.
                        if(copy instanceof AccessException) {
                            throw (AccessException)copy;
                        } else {
                            // Anything else goes through wrapException.
                            throw Util.wrapException((Throwable)copy);
                        }
                    } finally {
                        // Paired with the preinvoke.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ keeps the original type.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same shape as getAllDatabases but calls getAllDatabasesForConnectedUser; data is the only
     * argument and AccessException the only declared exception.
     */
    public Result getAllDatabasesForConnectedUser(ConnectionData data) throws AccessException {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    // Null until a reply or exception stream arrives.
                    InputStream in = null;

                    try {
                        // The operation name has to match the preinvoke name below.
                        OutputStream out = (OutputStream)this._request("getAllDatabasesForConnectedUser", true);
                        // data is written as a ConnectionData value.
                        out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream)this._invoke(out);
                        // The Result is read and returned, with the finally releasing in
                        // afterwards.
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (ApplicationException appEx) {
                        // Nested try so decoding failures are mapped too.
                        try {
                            in = (InputStream)appEx.getInputStream();
                            String id = in.read_string();
                            // Only AccessEx is decoded.
                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // Unknown ids become UnexpectedException.
                                throw new UnexpectedException(id);
                            }
                        } catch (SystemException sysEx) {
                            // Decoding failures are mapped.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (SystemException sysEx) {
                        // Request failures are mapped.
                        throw Util.mapSystemException(sysEx);
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } finally {
                        // Releases the reply.
                        this._releaseReply(in);
                    }
                } else {
                    // Local lookup under the same name.
                    ServantObject servantObject = this._servant_preinvoke("getAllDatabasesForConnectedUser", class$com$delos$cmx$server$admin$AdminLogin != null?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // Retry when no servant is available.
                    if(servantObject == null) {
                        continue;
                    }

                    try {
                        // The argument is copied.
                        ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, this._orb());
                        // The result is copied.
                        return (Result)Util.copyObject(((AdminLogin)servantObject.servant).getAllDatabasesForConnectedUser(dataCopy), this._orb());
                    } catch (Throwable thrown) {
                        // The exception is copied.
                        Object copy = Util.copyObject(thrown, this._orb());
                        // Declared type rethrown.
                        if(copy instanceof AccessException) {
                            throw (AccessException)copy;
                        } else {
                            // Undeclared types wrapped.
                            throw Util.wrapException((Throwable)copy);
                        }
                    } finally {
                        // Pairs with preinvoke.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Logs loginData in to database and returns the ConnectionData the server answers with. Here
     * the local case is tested first and the remote code follows the if block without an else;
     * retries still loop.
     */
    public ConnectionData loginToDatabase(final ConnectionData loginData, final ReposDatabase database) throws AccessException {
        try {
            // Retries while no local servant is available or the request has to be remarshalled.
            while (true) {
                // Every path inside this block returns, throws or continues, so the remote code
                // after it runs only when isLocal is false.
                if (Util.isLocal(this)) {
                    // Looks up the local servant under loginToDatabase.
                    final ServantObject servantObject = this._servant_preinvoke("loginToDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // continue skips the remote code and tests isLocal again.
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        // Both arguments are copied in one call so that sharing between them
                        // survives the copy.
                        final Object[] copyObjects = Util.copyObjects(new Object[] { loginData, database }, this._orb());
                        // Index 0 is the ConnectionData copy.
                        final ConnectionData connectionData = (ConnectionData)copyObjects[0];
                        // Index 1 is the ReposDatabase copy.
                        final ReposDatabase reposDatabase = (ReposDatabase)copyObjects[1];
                        // The servant's ConnectionData is copied before it is returned.
                        return (ConnectionData)Util.copyObject(((AdminLogin)servantObject.servant).loginToDatabase(connectionData, reposDatabase), this._orb());
                    }
                    catch (Throwable t) {
                        // The copy is cast to Throwable so it can go straight into the type test
                        // and wrapException.
                        final Throwable t2 = (Throwable)Util.copyObject(t, this._orb());
                        // AccessException is the only declared type.
                        if (t2 instanceof AccessException) {
                            throw (AccessException)t2;
                        }
                        // Undeclared throwables are wrapped.
                        throw Util.wrapException(t2);
                    }
                    finally {
                        // Paired with the preinvoke above.
                        this._servant_postinvoke(servantObject);
                    }
                }
                // Remote path; inputStream stays null until a reply or an exception stream is
                // obtained.
                InputStream inputStream = null;
                try {
                    // The name matches the preinvoke name above.
                    final OutputStream outputStream = (OutputStream)this._request("loginToDatabase", true);
                    // The static fields are referenced through the class name here; they are the
                    // same caches used unqualified elsewhere.
                    outputStream.write_value((Serializable)loginData, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // database follows loginData on the stream.
                    outputStream.write_value((Serializable)database, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                    // Sends the request and keeps the reply stream.
                    inputStream = (InputStream)this._invoke(outputStream);
                    // Reads the returned ConnectionData.
                    final ConnectionData connectionData3 = (ConnectionData)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    return connectionData3;
                }
                catch (ApplicationException ex) {
                    // Decoding sits in its own try so system exceptions raised while reading are
                    // mapped.
                    try {
                        inputStream = (InputStream)ex.getInputStream();
                        // Reads the exception id.
                        final String read_string = inputStream.read_string();
                        // AccessEx is decoded into AccessException.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // Any other id becomes UnexpectedException.
                        throw new UnexpectedException(read_string);
                    }
                    catch (SystemException ex4) {
                        // Maps decoding failures.
                        throw Util.mapSystemException(ex4);
                    }
                }
                catch (RemarshalException ex2) {
                    // Remarshal: back to the top of the loop.
                    continue;
                }
                catch (SystemException ex3) {
                    // Maps request failures.
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    // Releases the reply for each attempt.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared$) {
            // Passes everything on unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Asks the server to create a data source for database with the application-server credential
     * and returns a Result. Three objects are sent; ReposException is tested before
     * AccessException on both paths.
     */
    public Result createDataSource(final ConnectionData loginData, final ReposDatabase database, final AppServerCredential credential) throws ReposException, AccessException {
        try {
            // Retries while no local servant is available or the request has to be remarshalled.
            while (true) {
                // Local case first; every path in this block returns, throws or continues.
                if (Util.isLocal(this)) {
                    final ServantObject servantObject = this._servant_preinvoke("createDataSource", (class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if (servantObject == null) {
                        // No servant: retry from the top.
                        continue;
                    }
                    try {
                        // All three arguments are copied in one copyObjects call, at indexes 0 to
                        // 2 in parameter order.
                        final Object[] copyObjects = Util.copyObjects(new Object[] { loginData, database, credential }, this._orb());
                        final ConnectionData connectionData = (ConnectionData)copyObjects[0];
                        final ReposDatabase reposDatabase = (ReposDatabase)copyObjects[1];
                        // Index 2 is the credential copy.
                        final AppServerCredential appServerCredential = (AppServerCredential)copyObjects[2];
                        // The servant's Result is copied before returning.
                        return (Result)Util.copyObject(((AdminLogin)servantObject.servant).createDataSource(connectionData, reposDatabase, appServerCredential), this._orb());
                    }
                    catch (Throwable t) {
                        // The exception is copied and cast to Throwable.
                        final Throwable t2 = (Throwable)Util.copyObject(t, this._orb());
                        // ReposException is tested first.
                        if (t2 instanceof ReposException) {
                            throw (ReposException)t2;
                        }
                        // AccessException second.
                        if (t2 instanceof AccessException) {
                            throw (AccessException)t2;
                        }
                        // Everything else is wrapped.
                        throw Util.wrapException(t2);
                    }
                    finally {
                        // Paired with preinvoke.
                        this._servant_postinvoke(servantObject);
                    }
                }
                // Remote path begins here.
                InputStream inputStream = null;
                try {
                    // The name matches the preinvoke name above.
                    final OutputStream outputStream = (OutputStream)this._request("createDataSource", true);
                    // loginData first.
                    outputStream.write_value((Serializable)loginData, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // database second.
                    outputStream.write_value((Serializable)database, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                    // The credential is the third value, written with its declared class.
                    outputStream.write_value((Serializable)credential, (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential != null) ? _AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential : (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential = class$("com.torsanor.util.appserver.AppServerCredential")));
                    // Sends and keeps the reply.
                    inputStream = (InputStream)this._invoke(outputStream);
                    // Reads the Result value.
                    final Result result2 = (Result)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$admin$Result : (_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return result2;
                }
                catch (ApplicationException ex) {
                    try {
                        // Switches to the exception stream so the finally releases it.
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // ReposEx is checked first.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // AccessEx is checked second.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // Unknown ids become UnexpectedException.
                        throw new UnexpectedException(read_string);
                    }
                    catch (SystemException ex4) {
                        // Maps decoding failures.
                        throw Util.mapSystemException(ex4);
                    }
                }
                catch (RemarshalException ex2) {
                    // Remarshal restarts the loop.
                    continue;
                }
                catch (SystemException ex3) {
                    // Maps request failures.
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    // Releases the reply.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes the data source for database with the given credential and returns a Result; same
     * shape and exception order as createDataSource under the operation deleteDataSource.
     */
    public Result deleteDataSource(final ConnectionData loginData, final ReposDatabase database, final AppServerCredential credential) throws ReposException, AccessException {
        try {
            // Retries while no local servant is available or the request has to be remarshalled.
            while (true) {
                // Local case first; the remote code below is reached only for a remote object.
                if (Util.isLocal(this)) {
                    // Looks up the local servant under deleteDataSource.
                    final ServantObject servantObject = this._servant_preinvoke("deleteDataSource", (class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if (servantObject == null) {
                        // Retry when no servant is available.
                        continue;
                    }
                    try {
                        // One copyObjects call for all three arguments keeps their shared objects
                        // shared.
                        final Object[] copyObjects = Util.copyObjects(new Object[] { loginData, database, credential }, this._orb());
                        final ConnectionData connectionData = (ConnectionData)copyObjects[0];
                        final ReposDatabase reposDatabase = (ReposDatabase)copyObjects[1];
                        final AppServerCredential appServerCredential = (AppServerCredential)copyObjects[2];
                        // Copies the servant's Result.
                        return (Result)Util.copyObject(((AdminLogin)servantObject.servant).deleteDataSource(connectionData, reposDatabase, appServerCredential), this._orb());
                    }
                    catch (Throwable t) {
                        // The exception is copied.
                        final Throwable t2 = (Throwable)Util.copyObject(t, this._orb());
                        // ReposException first.
                        if (t2 instanceof ReposException) {
                            throw (ReposException)t2;
                        }
                        // Then AccessException.
                        if (t2 instanceof AccessException) {
                            throw (AccessException)t2;
                        }
                        // Others are wrapped.
                        throw Util.wrapException(t2);
                    }
                    finally {
                        // Paired with preinvoke.
                        this._servant_postinvoke(servantObject);
                    }
                }
                // Remote path; the stream starts null.
                InputStream inputStream = null;
                try {
                    // The name has to match the preinvoke name.
                    final OutputStream outputStream = (OutputStream)this._request("deleteDataSource", true);
                    // Arguments are written in parameter order: loginData,
                    outputStream.write_value((Serializable)loginData, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // then database,
                    outputStream.write_value((Serializable)database, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                    // then credential.
                    outputStream.write_value((Serializable)credential, (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential != null) ? _AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential : (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential = class$("com.torsanor.util.appserver.AppServerCredential")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    // Reads the Result.
                    final Result result2 = (Result)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$admin$Result : (_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return result2;
                }
                catch (ApplicationException ex) {
                    try {
                        // Exception stream, released by the finally.
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // ReposEx first.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // AccessEx second.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // Unknown ids.
                        throw new UnexpectedException(read_string);
                    }
                    catch (SystemException ex4) {
                        // Maps decoding failures.
                        throw Util.mapSystemException(ex4);
                    }
                }
                catch (RemarshalException ex2) {
                    // Retry after remarshal.
                    continue;
                }
                catch (SystemException ex3) {
                    // Maps request failures.
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    // Releases each attempt's reply.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared$) {
            // Passes everything on unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same three arguments and exceptions as createDataSource, sent to configureDataSource. There
     * is no loop: a remarshal or a missing local servant is handled by calling configureDataSource
     * again with the same arguments.
     */
    public com.torsanor.cmx.server.admin.Result configureDataSource(com.torsanor.cmx.server.datalayer.ConnectionData data,
                                                                 com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database,
                                                                 com.torsanor.util.appserver.AppServerCredential serverCredential)
        throws
               com.torsanor.cmx.server.datalayer.repository.ReposException,
               com.torsanor.cmx.server.datalayer.repository.security.AccessException
     {
      // The outer try surrounds both branches and the recursive retries within them.
      try {
        // Remote branch when the object is not in this process.
        if (!Util.isLocal(this)) {
            // $in stays null until a reply or exception stream is obtained.
            org.omg.CORBA_2_3.portable.InputStream $in = null;
            try {
                // The name must match the one used with _servant_preinvoke below.
                org.omg.CORBA_2_3.portable.OutputStream $out =
                    (org.omg.CORBA_2_3.portable.OutputStream)_request("configureDataSource",true);
                // data first.
                $out.write_value((Serializable) data,
                                 class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                // database second.
                $out.write_value((Serializable) database,
                                 class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                // serverCredential third.
                $out.write_value((Serializable) serverCredential,
                                 class$com$delos$util$appserver$AppServerCredential != null ? class$com$delos$util$appserver$AppServerCredential : (class$com$delos$util$appserver$AppServerCredential = class$("com.torsanor.util.appserver.AppServerCredential")));
                // Sends the request and keeps the reply.
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // Reads the Result value from the reply.
                com.torsanor.cmx.server.admin.Result $result =
                    (com.torsanor.cmx.server.admin.Result)$in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                // Returning inside the try still runs the finally.
                return ($result);
            }
            catch (ApplicationException $ex) {
                // Nested try so decoding failures are mapped.
                try {
                    // Switches to the exception stream.
                    $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                    String _id = $in.read_string();
                    // ReposEx first, then AccessEx, then anything else; the chain throws on the
                    // first match.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else
                        throw new UnexpectedException(_id);
                }
                catch (SystemException $sx) {
                    // Maps failures during decoding.
                    throw Util.mapSystemException($sx);
                }
            }
            catch (RemarshalException $rm) {
                // retry the request
                return configureDataSource(data,database,serverCredential);
            }
            catch (SystemException $ex) {
                // Maps failures during the request.
                throw Util.mapSystemException($ex);
            }
            finally {
                // After a remarshal this finally runs only once the nested call has returned or
                // thrown, releasing $in, which is still null in that case.
                _releaseReply($in);
            }
        }
        else {
            // Local servant lookup under configureDataSource.
            org.omg.CORBA.portable.ServantObject so =
                _servant_preinvoke("configureDataSource",class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // No servant: the method calls itself, which tests isLocal again. Each such retry,
            // like each remarshal retry, adds a stack frame instead of looping.
            if (so == null)
                return configureDataSource(data,database,serverCredential);
            try {
                // The servant is cast to the interface before the call.
                AdminLogin servantObject =
                    (AdminLogin)so.servant;
                // All three arguments are copied together.
                Object [] args = Util.copyObjects(new Object[] {data,database,serverCredential},_orb());
                com.torsanor.cmx.server.datalayer.ConnectionData data$copy =
                    (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database$copy =
                    (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[1];
                com.torsanor.util.appserver.AppServerCredential serverCredential$copy =
                    (com.torsanor.util.appserver.AppServerCredential)args[2];
                // The servant's Result is copied for the caller.
                com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(servantObject.
                                                                                                                   configureDataSource(data$copy,database$copy,serverCredential$copy),
                                                                                                               _orb());
                // Returned inside the try; the finally then runs postinvoke.
                return ($result);
            }
            catch (Throwable ex) {
                // The exception is copied.
                Object $ex = Util.copyObject(ex, _orb());
                // ReposException first, then AccessException, else wrapped.
                if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$ex;
                else if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$ex;
                else
                    throw Util.wrapException(((Throwable)$ex));
            }
            finally {
                // Paired with preinvoke.
                _servant_postinvoke(so);
            }
        }
      }
      catch (Throwable undeclared$) {
          // rethrow remote and unchecked failures unchanged
          throw rethrow$(undeclared$);
      }
    }

    /**
     * Asks whether a data source exists for database and returns the answer as a Result. Same
     * recursive retry shape as configureDataSource; here AccessException is tested before
     * ReposException.
     */
    public com.torsanor.cmx.server.admin.Result doesDataSourceExist(com.torsanor.cmx.server.datalayer.ConnectionData data,
                                                                 com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database)
        throws
               com.torsanor.cmx.server.datalayer.repository.security.AccessException,
               com.torsanor.cmx.server.datalayer.repository.ReposException
     {
      // The outer try covers both branches.
      try {
        // Remote branch.
        if (!Util.isLocal(this)) {
            // Null until a stream is obtained.
            org.omg.CORBA_2_3.portable.InputStream $in = null;
            try {
                // The name must match the preinvoke name.
                org.omg.CORBA_2_3.portable.OutputStream $out =
                    (org.omg.CORBA_2_3.portable.OutputStream)_request("doesDataSourceExist",true);
                // data first.
                $out.write_value((Serializable) data,
                                 class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                // database second.
                $out.write_value((Serializable) database,
                                 class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                // Sends and keeps the reply.
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // Reads the Result.
                com.torsanor.cmx.server.admin.Result $result =
                    (com.torsanor.cmx.server.admin.Result)$in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                // The finally still runs after this return.
                return ($result);
            }
            catch (ApplicationException $ex) {
                // Nested try for decoding failures.
                try {
                    // Exception stream.
                    $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                    // Reads the exception id.
                    String _id = $in.read_string();
                    // AccessEx is checked before ReposEx; each test matches a distinct string, so
                    // the order does not change the result.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    else
                        throw new UnexpectedException(_id);
                }
                catch (SystemException $sx) {
                    // Maps decoding failures.
                    throw Util.mapSystemException($sx);
                }
            }
            catch (RemarshalException $rm) {
                // retry the request
                return doesDataSourceExist(data,database);
            }
            catch (SystemException $ex) {
                // Maps request failures.
                throw Util.mapSystemException($ex);
            }
            finally {
                // Releases the reply, after any recursive retry has finished.
                _releaseReply($in);
            }
        }
        else {
            // Local lookup.
            org.omg.CORBA.portable.ServantObject so =
                _servant_preinvoke("doesDataSourceExist",class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // No servant: recursive retry with the original arguments.
            if (so == null)
                return doesDataSourceExist(data,database);
            try {
                AdminLogin servantObject =
                    (AdminLogin)so.servant;
                // Both arguments copied together.
                Object [] args = Util.copyObjects(new Object[] {data,database},_orb());
                com.torsanor.cmx.server.datalayer.ConnectionData data$copy =
                    (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database$copy =
                    (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[1];
                // The Result is copied back.
                com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(servantObject.
                                                                                                                   doesDataSourceExist(data$copy,database$copy),
                                                                                                               _orb());
                return ($result);
            }
            catch (Throwable ex) {
                // The exception is copied.
                Object $ex = Util.copyObject(ex, _orb());
                // AccessException first, then ReposException, else wrapped.
                if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$ex;
                else if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$ex;
                else
                    throw Util.wrapException(((Throwable)$ex));
            }
            finally {
                // Paired with preinvoke.
                _servant_postinvoke(so);
            }
        }
      }
      catch (Throwable undeclared$) {
          // rethrow remote and unchecked failures unchanged
          throw rethrow$(undeclared$);
      }
    }

    /**
     * Asks whether a connection to database can be made for data and returns a Result. Only
     * AccessException is declared; retries recurse as in configureDataSource.
     */
    public com.torsanor.cmx.server.admin.Result canConnectToDatabase(com.torsanor.cmx.server.datalayer.ConnectionData data,
                                                                  com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database)
        throws
               com.torsanor.cmx.server.datalayer.repository.security.AccessException
     {
      // The outer try covers both branches.
      try {
        // Remote branch.
        if (!Util.isLocal(this)) {
            // Null until a stream arrives.
            org.omg.CORBA_2_3.portable.InputStream $in = null;
            try {
                // The name has to match the preinvoke name.
                org.omg.CORBA_2_3.portable.OutputStream $out =
                    (org.omg.CORBA_2_3.portable.OutputStream)_request("canConnectToDatabase",true);
                // data first.
                $out.write_value((Serializable) data,
                                 class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                // database second.
                $out.write_value((Serializable) database,
                                 class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                // Sends the request.
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // Reads the Result.
                com.torsanor.cmx.server.admin.Result $result =
                    (com.torsanor.cmx.server.admin.Result)$in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                // The finally still runs.
                return ($result);
            }
            catch (ApplicationException $ex) {
                // Nested try for decoding failures.
                try {
                    $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                    // Reads the id.
                    String _id = $in.read_string();
                    // AccessEx is the only decoded id.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else
                        throw new UnexpectedException(_id);
                }
                catch (SystemException $sx) {
                    // Maps decoding failures.
                    throw Util.mapSystemException($sx);
                }
            }
            catch (RemarshalException $rm) {
                // retry the request
                return canConnectToDatabase(data,database);
            }
            catch (SystemException $ex) {
                // Maps request failures.
                throw Util.mapSystemException($ex);
            }
            finally {
                // Releases the reply.
                _releaseReply($in);
            }
        }
        else {
            // Local lookup.
            org.omg.CORBA.portable.ServantObject so =
                _servant_preinvoke("canConnectToDatabase",class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // Recursive retry when no servant is available.
            if (so == null)
                return canConnectToDatabase(data,database);
            try {
                AdminLogin servantObject =
                    (AdminLogin)so.servant;
                // Both arguments copied together.
                Object [] args = Util.copyObjects(new Object[] {data,database},_orb());
                com.torsanor.cmx.server.datalayer.ConnectionData data$copy =
                    (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database$copy =
                    (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[1];
                // The Result is copied back.
                com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(servantObject.
                                                                                                                   canConnectToDatabase(data$copy,database$copy),
                                                                                                               _orb());
                return ($result);
            }
            catch (Throwable ex) {
                // The exception is copied.
                Object $ex = Util.copyObject(ex, _orb());
                // Only AccessException is rethrown as declared; everything else is wrapped.
                if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$ex;
                else
                    throw Util.wrapException(((Throwable)$ex));
            }
            finally {
                // Paired with preinvoke.
                _servant_postinvoke(so);
            }
        }
      }
      catch (Throwable undeclared$) {
          // rethrow remote and unchecked failures unchanged
          throw rethrow$(undeclared$);
      }
    }

  /**
   * Performs the ORB invocation for <code>areDatabaseNamesUsed</code>.
   */
  public Result areDatabaseNamesUsed(ConnectionData conData, String stem, String currDbName) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException {
    // every throwable, checked or not, is passed on unchanged
    try {
      // Sends conData and the two Strings stem and currDbName and returns the server's Result.
      // Retries are recursive, and on the local path only the ConnectionData is copied.
      if (!Util.isLocal(this)) {
        // Null until a reply or exception stream is obtained.
        InputStream in = null;
        try {
          // The name has to match the preinvoke name below.
          OutputStream out = (OutputStream) this._request("areDatabaseNamesUsed", true);
          // conData first.
          out.write_value((Serializable) conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          // stem second, as a String value.
          out.write_value((Serializable) stem, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          // currDbName third; the server reads the two Strings by position, so their order here
          // fixes which is which.
          out.write_value((Serializable) currDbName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          
          in = (InputStream) this._invoke(out);
          // Reads and returns the Result; the finally releases in afterwards.
          return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
        } 
        catch(ApplicationException e) {
          // Nested try so a SystemException during decoding is mapped.
          try {
            in = (InputStream) e.getInputStream();
            // Reads the exception id.
            final String id = in.read_string();
            // Only AccessEx is decoded; every other id becomes UnexpectedException.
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
        // Local lookup under areDatabaseNamesUsed.
        final ServantObject so = this._servant_preinvoke("areDatabaseNamesUsed",(class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
        // No servant: recursive retry.
        if(so == null) return areDatabaseNamesUsed(conData, stem, currDbName);
        // The try covers the copies and the call, so a copy failure is handled like a servant
        // exception.
        try {
          // Only conData is copied.
          ConnectionData conDataCopy = (ConnectionData) Util.copyObject(conData, _orb());
          // stem and currDbName are immutable Strings and go to the servant as they are.
          final Object ret = ((AdminLogin)so.servant).areDatabaseNamesUsed(conDataCopy, stem, currDbName);
          // The servant's result is copied and cast to Result.
          return (Result) Util.copyObject(ret, _orb());
        } 
        catch(final Throwable ex) {
          // The exception is copied.
          final Object exCopy = Util.copyObject(ex, _orb());
          // Declared AccessException is thrown directly.
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
          // Everything else is wrapped.
          throw Util.wrapException((Throwable)exCopy);
        } 
        finally { this._servant_postinvoke(so); }
      }
    }
    catch(Throwable thrown) {
      // Passes everything on unchanged.
      throw rethrow$(thrown);
    }
  }

  /**
   * Performs the ORB invocation for <code>setOrsProductionMode</code>.
   */
  public void setOrsProductionMode(ConnectionData conData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb) throws ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
    // every throwable, checked or not, is passed on unchanged
    try {
      // Void operation sending conData and rdb; ReposException and AccessException are decoded in
      // that order. Retries recurse, and because nothing is returned, the recursive call in the
      // remarshal catch does the whole work and this attempt then simply ends.
      if (!Util.isLocal(this)) {
        // Stays null on success, since a void call reads no reply value.
        InputStream in = null;
        try {
          // The name must match the preinvoke name below.
          OutputStream out = (OutputStream) this._request("setOrsProductionMode", true);
          // conData first.
          out.write_value((Serializable) conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          // rdb second.
          out.write_value((Serializable) rdb, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
          
          // The reply stream is not read because there is no return value.
          this._invoke(out);
          // Returning inside the try still runs the finally.
          return;
        } 
        catch(ApplicationException e) {
          // Nested try so decoding failures are mapped.
          try {
            in = (InputStream) e.getInputStream();
            // Reads the exception id.
            final String id = in.read_string();
            // ReposEx first, then AccessEx, then UnexpectedException for anything else.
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
        // Local lookup under setOrsProductionMode.
        final ServantObject so = this._servant_preinvoke("setOrsProductionMode",(class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
        // With no servant, the recursive call does the whole job and this call returns right after
        // it.
        if(so == null) {setOrsProductionMode(conData, rdb); return;}
        // Covers the copies and the call.
        try {
          // Both arguments copied together.
          final Object[] copiedparameters = Util.copyObjects(new Object[] {conData, rdb}, _orb());
          // Index 0 is the conData copy.
          final ConnectionData conDataCopy = (ConnectionData)copiedparameters[0];
          // Index 1 is the rdb copy.
          final ReposDatabase rdbCopy = (ReposDatabase)copiedparameters[1];
          ((AdminLogin)so.servant).setOrsProductionMode(conDataCopy, rdbCopy);
          // Nothing to copy back for a void call.
          return;
        } 
        catch(final Throwable ex) {
          // The exception is copied.
          final Object exCopy = Util.copyObject(ex, _orb());
          // ReposException first.
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
          // AccessException second.
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
          // Everything else is wrapped.
          throw Util.wrapException((Throwable)exCopy);
        } 
        finally { this._servant_postinvoke(so); }
      }
    }
    catch(Throwable thrown) {
      // Passes everything on unchanged.
      throw rethrow$(thrown);
    }
  }

  /**
   * Performs the ORB invocation for <code>commitDatabase</code>.
   */
  public Result commitDatabase(ConnectionData conData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb) throws ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
    // every throwable, checked or not, is passed on unchanged
    try {
      // Sends conData and rdb to commitDatabase and returns the server's Result; same recursive
      // shape and exception order as setOrsProductionMode, with a return value added.
      if (!Util.isLocal(this)) {
        // Null until a stream arrives.
        InputStream in = null;
        try {
          // The name must match the preinvoke name.
          OutputStream out = (OutputStream) this._request("commitDatabase", true);
          // conData first.
          out.write_value((Serializable) conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          // rdb second.
          out.write_value((Serializable) rdb, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
          
          in = (InputStream) this._invoke(out);
          // Reads the Result; the finally then releases in.
          return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
        } 
        catch(ApplicationException e) {
          // Nested try for decoding failures.
          try {
            in = (InputStream) e.getInputStream();
            // Reads the id.
            final String id = in.read_string();
            // ReposEx first, then AccessEx, else UnexpectedException.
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
        // Local lookup under commitDatabase.
        final ServantObject so = this._servant_preinvoke("commitDatabase",(class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
        // No servant: recursive retry with the same arguments.
        if(so == null) return commitDatabase(conData, rdb);
        try {
          // Both arguments copied together.
          final Object[] copiedparameters = Util.copyObjects(new Object[] {conData, rdb}, _orb());
          final ConnectionData conDataCopy = (ConnectionData)copiedparameters[0];
          final ReposDatabase rdbCopy = (ReposDatabase)copiedparameters[1];
          // Calls the servant with the copies.
          final Object ret = ((AdminLogin)so.servant).commitDatabase(conDataCopy, rdbCopy);
          // The result is copied back.
          return (Result) Util.copyObject(ret, _orb());
        } 
        catch(final Throwable ex) {
          // The exception is copied.
          final Object exCopy = Util.copyObject(ex, _orb());
          // ReposException first.
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
          // AccessException second.
          if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
          // Others are wrapped.
          throw Util.wrapException((Throwable)exCopy);
        } 
        finally { this._servant_postinvoke(so); }
      }
    }
    catch(Throwable thrown) {
      // Unchanged pass-through.
      throw rethrow$(thrown);
    }
  }

    /**
     * One-argument getUsers: sends data under the overloaded name that carries the ConnectionData
     * type and returns the server's Result. Both ReposException and AccessException are declared.
     */
    public Result getUsers(ConnectionData data) throws ReposException, AccessException {
        try {
            // retried until the call is not remarshalled and a servant or remote reply is obtained
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // Null until a stream arrives.
                    InputStream in = null;
                    try {
                        // The overloads taking an int or a String use longer names; this one must
                        // stay exactly as the server expects.
                        OutputStream out = (OutputStream) _request("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData", true);
                        // data is the only argument.
                        out.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        in = (InputStream) _invoke(out);
                        // Reads the Result.
                        return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        // Reads the exception id.
                        String _id = in.read_string();
                        // Each id test throws as soon as it matches, so the next test is reached
                        // only on a miss.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        // AccessEx is the second id tried.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        // Any other id becomes UnexpectedException.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException ex) {
                        // A remarshal restarts the loop.
                        continue;
                    } catch (SystemException ex) {
                        // Maps system exceptions.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply(in);
                    }
                } else {
                    // Local lookup under the same mangled name.
                    ServantObject so = _servant_preinvoke("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                    // A null servant restarts the loop.
                    if (so == null) continue;
                    try {
                        // data is copied before the call.
                        ConnectionData data_copy = (ConnectionData) Util.copyObject(data, _orb());
                        // The result is copied back.
                        return (Result) Util.copyObject(((AdminLogin) so.servant).getUsers(data_copy), _orb());
                    } catch (Throwable ex) {
                        // The exception is copied.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        // ReposException first.
                        if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                        // AccessException second.
                        if (exCopy instanceof AccessException) throw (AccessException) exCopy;
                        // Others are wrapped.
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Paired with preinvoke.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes database for data on the server and returns a ConnectionData; the flow matches
     * one-argument getUsers with a second value on the stream.
     */
    public ConnectionData deleteDatabase(ConnectionData data, ReposDatabase database) throws ReposException, AccessException {
        try {
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // Null until a stream arrives.
                    InputStream in = null;
                    try {
                        // The name must match the preinvoke name.
                        OutputStream out = (OutputStream) _request("deleteDatabase", true);
                        // data first.
                        out.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // database second.
                        out.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                        in = (InputStream) _invoke(out);
                        // The reply value is a ConnectionData.
                        return (ConnectionData) in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        // Reads the exception id.
                        String _id = in.read_string();
                        // ReposEx first.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        // AccessEx second.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        // Unknown ids.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException ex) {
                        // Retry after remarshal.
                        continue;
                    } catch (SystemException ex) {
                        // Maps system exceptions.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply(in);
                    }
                } else {
                    // Local lookup.
                    ServantObject so = _servant_preinvoke("deleteDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                    // Retry when no servant is available.
                    if (so == null) continue;
                    try {
                        // Both arguments copied together.
                        Object[] tmpArgs = Util.copyObjects(new Object[] { data, database }, _orb());
                        // Index 0 is the data copy.
                        ConnectionData data_copy = (ConnectionData) tmpArgs[0];
                        // Index 1 is the database copy.
                        ReposDatabase database_copy = (ReposDatabase) tmpArgs[1];
                        // The returned ConnectionData is copied.
                        return (ConnectionData) Util.copyObject(((AdminLogin) so.servant).deleteDatabase(data_copy, database_copy), _orb());
                    } catch (Throwable ex) {
                        // The exception is copied.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        // ReposException first.
                        if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                        // AccessException second.
                        if (exCopy instanceof AccessException) throw (AccessException) exCopy;
                        // Others are wrapped.
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Paired with preinvoke.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends data, database and two Strings, oldUserName then userName, and returns the server's
     * Result. On the local path only the two non-String arguments are copied.
     */
    public Result getUserNameIDInDatabase(ConnectionData data, ReposDatabase database, String oldUserName, String userName) throws ReposException, AccessException {
        try {
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // Null until a stream arrives.
                    InputStream in = null;
                    try {
                        // The name must match the preinvoke name.
                        OutputStream out = (OutputStream) _request("getUserNameIDInDatabase", true);
                        // data first.
                        out.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // database second.
                        out.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                        // oldUserName comes before userName; the server takes them by position, so
                        // swapping these two lines would swap their meaning.
                        out.write_value((java.io.Serializable) oldUserName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        // userName is the fourth and last value.
                        out.write_value((java.io.Serializable) userName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (InputStream) _invoke(out);
                        // Reads the Result.
                        return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        // Reads the exception id.
                        String _id = in.read_string();
                        // ReposEx first.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        // AccessEx second.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        // Unknown ids.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException ex) {
                        // Retry after remarshal.
                        continue;
                    } catch (SystemException ex) {
                        // Maps system exceptions.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply(in);
                    }
                } else {
                    // Local lookup.
                    ServantObject so = _servant_preinvoke("getUserNameIDInDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                    // Retry when no servant is available.
                    if (so == null) continue;
                    try {
                        // Only data and database are copied; the two Strings are immutable.
                        Object[] tmpArgs = Util.copyObjects(new Object[] { data, database }, _orb());
                        ConnectionData data_copy = (ConnectionData) tmpArgs[0];
                        ReposDatabase database_copy = (ReposDatabase) tmpArgs[1];
                        // The Strings are passed as they are and the Result is copied back.
                        return (Result) Util.copyObject(((AdminLogin) so.servant).getUserNameIDInDatabase(data_copy, database_copy, oldUserName, userName), _orb());
                    } catch (Throwable ex) {
                        // The exception is copied.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        // ReposException first.
                        if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                        // AccessException second.
                        if (exCopy instanceof AccessException) throw (AccessException) exCopy;
                        // Others are wrapped.
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Paired with preinvoke.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * Overload of getUsers taking an int: data goes out as a value and number as an IDL long, and
	 * the operation name ends in __long to mark that parameter.
	 */
	public Result getUsers(ConnectionData data, int number) throws ReposException, AccessException {
		// The outer try covers the whole loop.
		try {
		// Loops until return or throw.
		while (true) {
		// Remote branch.
		if (!Util.isLocal(this)) {
			// Null until a stream arrives.
			InputStream _in = null;
			try {
			try {
				// The name must match the preinvoke name below.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__long", true);
				// This method tests the cache with == null and loads on the null side, the same
				// logic as the != null form used elsewhere.
				_out.write_value((java.io.Serializable) data, 
					(class$com$delos$cmx$server$datalayer$ConnectionData == null ? 
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : 
					 	class$com$delos$cmx$server$datalayer$ConnectionData));
				// A Java int maps to the 32-bit IDL long, so write_long sends number unchanged;
				// for example 50 goes out as the four-byte value 50.
				_out.write_long(number);
				// Sends the request.
				_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
				// Reads the Result.
				return (com.torsanor.cmx.server.admin.Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
			} catch (ApplicationException _ex) {
				// Exception stream.
				_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
				// Reads the id.
				String _id = _in.read_string();
				// ReposEx first.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					// Decodes the ReposException state.
					throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					// Decodes the AccessException state.
					throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
				} else {throw new UnexpectedException(_id);
				}
			} catch (RemarshalException _rx) {
				// send the request again
				continue;
			}
			} catch (SystemException _sx) {
				// Maps system exceptions, including those raised while decoding.
				throw Util.mapSystemException(_sx);
			} finally {
				// Releases the reply.
				_releaseReply(_in);
			}
} else {ServantObject _so = _servant_preinvoke("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__long", class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")) : class$com$delos$cmx$server$admin$AdminLogin);
			// No servant: restart the loop with a new isLocal test.
			if (_so == null) {
   				 continue;
}
			// Covers the copy and the call.
			try {
				// Only data is copied.
				ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, _orb());
				// number is a primitive and is passed as it is.
				Result _result = ((AdminLogin)_so.servant).getUsers(dataCopy, number);
				// The Result is copied back.
				return (Result) Util.copyObject(_result, _orb());
			} catch (Throwable _ex) {Throwable exCopy =         (Throwable)Util.copyObject(_ex,_orb());
		// ReposException first.
		if (exCopy instanceof ReposException) throw (ReposException)exCopy;
// AccessException second.
if (exCopy instanceof AccessException) throw (AccessException)exCopy;
		// Others are wrapped.
		throw Util.wrapException(exCopy);
}finally {
				// Paired with preinvoke.
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable undeclared) {
			// passes on exceptions not listed in the throws clause unchanged
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Overload of getUsers taking a String name; the operation name ends in CORBA_WStringValue,
	 * and name is written after data.
	 */
	public Result getUsers(ConnectionData data, String name) throws ReposException, AccessException {
		try {
		while (true) {
		// Remote branch.
		if (!Util.isLocal(this)) {
			// Null until a stream arrives.
			InputStream _in = null;
			try {
			try {
				// The name must match the preinvoke name.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", true);
				// data first.
				_out.write_value((java.io.Serializable) data, 
					(class$com$delos$cmx$server$datalayer$ConnectionData == null ? 
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : 
					 	class$com$delos$cmx$server$datalayer$ConnectionData));
				// name second, written as a String value.
				_out.write_value((java.io.Serializable) name, 
					(class$java$lang$String == null ? 
						(class$java$lang$String = class$("java.lang.String")) : 
					 	class$java$lang$String));
				// Sends the request.
				_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
				// Reads the Result.
				return (com.torsanor.cmx.server.admin.Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
			} catch (ApplicationException _ex) {
				// Exception stream.
				_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
				// Reads the id.
				String _id = _in.read_string();
				// ReposEx first.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					// Decodes AccessException.
					throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
				} else {throw new UnexpectedException(_id);
				}
			} catch (RemarshalException _rx) {
				// send the request again
				continue;
			}
			} catch (SystemException _sx) {
				// Maps system exceptions.
				throw Util.mapSystemException(_sx);
			} finally {
				// Releases the reply.
				_releaseReply(_in);
			}
} else {ServantObject _so = _servant_preinvoke("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")) : class$com$delos$cmx$server$admin$AdminLogin);
			// Retry when no servant is available.
			if (_so == null) {
   				 continue;
}
			// Covers the copy and the call.
			try {
				// Only data is copied.
				ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, _orb());
				// name is an immutable String and is passed as it is.
				Result _result = ((AdminLogin)_so.servant).getUsers(dataCopy, name);
				// The Result is copied back.
				return (Result) Util.copyObject(_result, _orb());
			} catch (Throwable _ex) {Throwable exCopy =         (Throwable)Util.copyObject(_ex,_orb());
		// ReposException first.
		if (exCopy instanceof ReposException) throw (ReposException)exCopy;
// AccessException second.
if (exCopy instanceof AccessException) throw (AccessException)exCopy;
		// Others are wrapped.
		throw Util.wrapException(exCopy);
}finally {
				// Paired with preinvoke.
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable undeclared) {
			// passes on exceptions not listed in the throws clause unchanged
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Fetches one user by name for data and returns a Result; same layout as the String overload
	 * of getUsers but under the plain operation getUser.
	 */
	public Result getUser(ConnectionData data, String name) throws ReposException, AccessException {
		try {
		while (true) {
		// Remote branch.
		if (!Util.isLocal(this)) {
			// Null until a stream arrives.
			InputStream _in = null;
			try {
			try {
				// The plain name getUser is used both here and for the local servant.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getUser", true);
				// data first.
				_out.write_value((java.io.Serializable) data, 
					(class$com$delos$cmx$server$datalayer$ConnectionData == null ? 
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : 
					 	class$com$delos$cmx$server$datalayer$ConnectionData));
				// name second.
				_out.write_value((java.io.Serializable) name, 
					(class$java$lang$String == null ? 
						(class$java$lang$String = class$("java.lang.String")) : 
					 	class$java$lang$String));
				// Sends the request.
				_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
				// Reads the Result.
				return (com.torsanor.cmx.server.admin.Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
			} catch (ApplicationException _ex) {
				// Exception stream.
				_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
				// Reads the id.
				String _id = _in.read_string();
				// ReposEx first.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					// Decodes AccessException.
					throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
				} else {throw new UnexpectedException(_id);
				}
			} catch (RemarshalException _rx) {
				// send the request again
				continue;
			}
			} catch (SystemException _sx) {
				// Maps system exceptions.
				throw Util.mapSystemException(_sx);
			} finally {
				// Releases the reply.
				_releaseReply(_in);
			}
} else {ServantObject _so = _servant_preinvoke("getUser", class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")) : class$com$delos$cmx$server$admin$AdminLogin);
			// Retry when no servant is available.
			if (_so == null) {
   				 continue;
}
			try {
				// Only data is copied.
				ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, _orb());
				// name goes to the servant unchanged.
				Result _result = ((AdminLogin)_so.servant).getUser(dataCopy, name);
				// The Result is copied back.
				return (Result) Util.copyObject(_result, _orb());
			} catch (Throwable _ex) {Throwable exCopy =         (Throwable)Util.copyObject(_ex,_orb());
		// ReposException first.
		if (exCopy instanceof ReposException) throw (ReposException)exCopy;
if (exCopy instanceof AccessException) throw (AccessException)exCopy;
		// Others are wrapped.
		throw Util.wrapException(exCopy);
}finally {
				// Paired with preinvoke.
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable undeclared) {
			// passes on exceptions not listed in the throws clause unchanged
			throw rethrow$(undeclared);
		}
	}

    /**
     *Esta operación se utiliza para conseguir los usuarios
     * de la base de datos especificada por los parametros
     *
     * @param data Conexion con la base de datos
     * @param database base de datos
     * @return com.torsanor.cmx.server.admin.Result
     * @exception com.torsanor.cmx.server.datalayer.repository.ReposException
     * @exception com.torsanor.cmx.server.datalayer.repository.security.AccessException
     */
    public com.torsanor.cmx.server.admin.Result getUsersInDatabase(
            com.torsanor.cmx.server.datalayer.ConnectionData data,
            com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database)
            throws com.torsanor.cmx.server.datalayer.repository.ReposException,
            com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        // Sends data and database and returns a Result. Retries are recursive, and on the local
        // path the parameters themselves are overwritten with their copies before the servant
        // call.
        try {
            // The fully qualified javax.rmi.CORBA.Util is the same class as the imported Util used
            // elsewhere.
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                // Null until a stream arrives.
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    // The long mangled name must match the preinvoke name below.
                    org.omg.CORBA_2_3.portable.OutputStream _os =
                            (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase", true);
                    // data first.
                    _os.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // database second.
                    _os.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                    // Sends the request.
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
                    // Reads the Result.
                    return (com.torsanor.cmx.server.admin.Result) _is.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    // Exception stream.
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    // Reads the id.
                    String _id = _is.read_string();
                    // ReposEx first, then AccessEx, else UnexpectedException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                    else throw new java.rmi.UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // The remarshal retry calls the method with the original arguments; the
                    // parameters are replaced only on the local path.
                    return getUsersInDatabase(data, database);
                } catch (org.omg.CORBA.SystemException ex) {
                    // Maps system exceptions.
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    // Releases the reply after any recursive retry has finished.
                    _releaseReply(_is);
                }
            } else {
                // Local lookup.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                // No servant: recursive retry.
                if (_so == null) return getUsersInDatabase(data, database);
                try {
                    // The copy array is filled element by element, and this order decides which
                    // copy comes back in which slot.
                    java.lang.Object _copy[] = new java.lang.Object[2];
                    _copy[0] = data;
                    _copy[1] = database;
                    // copyObjects returns a new array, which replaces _copy.
                    _copy = javax.rmi.CORBA.Util.copyObjects(_copy, _orb());
                    // data and database now refer to the copies, so the servant call below
                    // receives only copies.
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData) _copy[0];
                    database = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase) _copy[1];
                    // Calls the servant with the copies.
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.AdminLogin) _so.servant).getUsersInDatabase(data, database);
                    // The Result is copied back.
                    return (com.torsanor.cmx.server.admin.Result) javax.rmi.CORBA.Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // The exception is copied.
                    Throwable exCopy =
                            (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    // ReposException first, then AccessException, else wrapped.
                    if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
                    else if (exCopy instanceof
                            com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
                    else throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    // Paired with preinvoke.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    /**
     *Esta operación se utiliza para conseguir los usuarios
     * de la base de datos especificada por los parametros
     *
     * @param data Conexion con la base de datos
     * @param database base de datos
     * @param password cadena enviada junto con la peticion
     * @return com.torsanor.cmx.server.admin.Result
     * @exception com.torsanor.cmx.server.datalayer.repository.ReposException
     * @exception com.torsanor.cmx.server.datalayer.repository.security.AccessException
     */
    public com.torsanor.cmx.server.admin.Result getUsersInDatabase(
            com.torsanor.cmx.server.datalayer.ConnectionData data,
            com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database,
            java.lang.String password)
            throws com.torsanor.cmx.server.datalayer.repository.ReposException,
            com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        // Overload adding a String password: it is written third and on the local path passed
        // uncopied, while data and database are copied into the parameters as in the two-argument
        // form.
        try {
            // Remote branch.
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                // Null until a stream arrives.
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    // The name ends in CORBA_WStringValue for the extra String.
                    org.omg.CORBA_2_3.portable.OutputStream _os =
                            (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__CORBA_WStringValue", true);
                    // data first.
                    _os.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // database second.
                    _os.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                    // password third, as a String value.
                    _os.write_value((java.io.Serializable) password, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    // Sends the request.
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
                    // Reads the Result.
                    return (com.torsanor.cmx.server.admin.Result) _is.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    // Exception stream.
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    // Reads the id.
                    String _id = _is.read_string();
                    // ReposEx first, then AccessEx, else UnexpectedException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                    else throw new java.rmi.UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // Recursive retry with the original arguments.
                    return getUsersInDatabase(data, database, password);
                } catch (org.omg.CORBA.SystemException ex) {
                    // Maps system exceptions.
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    // Releases the reply.
                    _releaseReply(_is);
                }
            } else {
                // Local lookup.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__CORBA_WStringValue", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                // No servant: recursive retry.
                if (_so == null) return getUsersInDatabase(data, database, password);
                try {
                    // Only two slots: password is not part of the copied set.
                    java.lang.Object _copy[] = new java.lang.Object[2];
                    _copy[0] = data;
                    _copy[1] = database;
                    // The returned array replaces _copy.
                    _copy = javax.rmi.CORBA.Util.copyObjects(_copy, _orb());
                    // data now holds its copy.
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData) _copy[0];
                    // database now holds its copy.
                    database = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase) _copy[1];
                    // The String password goes to the servant as it is.
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.AdminLogin) _so.servant).getUsersInDatabase(data, database, password);
                    // The Result is copied back.
                    return (com.torsanor.cmx.server.admin.Result) javax.rmi.CORBA.Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // The exception is copied.
                    Throwable exCopy =
                            (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    // ReposException first, then AccessException, else wrapped.
                    if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
                    else if (exCopy instanceof
                            com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
                    else throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    // Paired with preinvoke.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    /**
     *Esta operación se utiliza para conseguir los usuarios
     * de la base de datos especificada por los parametros
     *
     * @param data Conexion con la base de datos
     * @param database base de datos
     * @param subattid identificador enviado como long
     * @return com.torsanor.cmx.server.admin.Result
     * @exception com.torsanor.cmx.server.datalayer.repository.ReposException
     * @exception com.torsanor.cmx.server.datalayer.repository.security.AccessException
     */
    public com.torsanor.cmx.server.admin.Result getUsersInDatabase(
            com.torsanor.cmx.server.datalayer.ConnectionData data,
            com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database,
            int subattid)
            throws com.torsanor.cmx.server.datalayer.repository.ReposException,
            com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        // Overload adding an int subattid, sent as an IDL long after data and database; otherwise
        // the same flow as the other two getUsersInDatabase forms.
        try {
            // Remote branch.
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                // Null until a stream arrives.
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    // The name ends in __long for the int parameter.
                    org.omg.CORBA_2_3.portable.OutputStream _os =
                            (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__long", true);
                    // data first.
                    _os.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // database second.
                    _os.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                    // subattid is a Java int sent as a 32-bit IDL long, value unchanged.
                    _os.write_long(subattid);
                    // Sends the request.
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
                    // Reads the Result.
                    return (com.torsanor.cmx.server.admin.Result) _is.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    // Exception stream.
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    // Reads the id.
                    String _id = _is.read_string();
                    // ReposEx first, then AccessEx, else UnexpectedException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                    else throw new java.rmi.UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // Recursive retry with the original arguments.
                    return getUsersInDatabase(data, database, subattid);
                } catch (org.omg.CORBA.SystemException ex) {
                    // Maps system exceptions.
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    // Releases the reply.
                    _releaseReply(_is);
                }
            } else {
                // Local lookup.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__long", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                // No servant: recursive retry.
                if (_so == null) return getUsersInDatabase(data, database, subattid);
                try {
                    // Two slots for the two object arguments.
                    java.lang.Object _copy[] = new java.lang.Object[2];
                    _copy[0] = data;
                    _copy[1] = database;
                    // The returned array replaces _copy.
                    _copy = javax.rmi.CORBA.Util.copyObjects(_copy, _orb());
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData) _copy[0];
                    database = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase) _copy[1];
                    // subattid is a primitive and needs no copy.
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.AdminLogin) _so.servant).getUsersInDatabase(data, database, subattid);
                    // The Result is copied back.
                    return (com.torsanor.cmx.server.admin.Result) javax.rmi.CORBA.Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // The exception is copied.
                    Throwable exCopy =
                            (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    // ReposException first, then AccessException, else wrapped.
                    if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
                    else if (exCopy instanceof
                            com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
                    else throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    // Paired with preinvoke.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

  /**
   * Checks a ReposUser against a ReposDatabase for conData and returns the server's Result;
   * retries loop, and ReposException is tested before AccessException.
   */
  public Result isUserInDatabase(ConnectionData conData, ReposDatabase database, ReposUser user) throws ReposException, AccessException {
    // rethrow$ passes remote exceptions on without declaring them
    try {
      // Loops until return or throw.
      while( true ) {
        // Remote branch.
        if( !Util.isLocal( this ) ) {
          // Null until a stream arrives.
          InputStream is = null;
          try {
            // The name must match the preinvoke name.
            OutputStream os = (OutputStream)_request( "isUserInDatabase", true );
            // conData first.
            os.write_value( (Serializable)conData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            // database second.
            os.write_value( (Serializable)database, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase :(class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$( "com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase" ) ) );
            // user third.
            os.write_value( (Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser :(class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$( "com.torsanor.cmx.server.datalayer.repository.security.ReposUser" ) ) );
            is = (InputStream)_invoke( os );
            // Reads the Result.
            return (Result)is.read_value( class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :(class$com$delos$cmx$server$admin$Result = class$( "com.torsanor.cmx.server.admin.Result" ) ) );
          }
          catch( ApplicationException ex ) {
            // Nested try so decoding failures are mapped.
            try {
              is = (InputStream)ex.getInputStream();
              // Reads the id.
              String id = is.read_string();
              // ReposEx first.
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0" ) ) {
                throw (ReposException)is.read_value( class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :(class$com$delos$cmx$server$datalayer$repository$ReposException = class$( "com.torsanor.cmx.server.datalayer.repository.ReposException" ) ));
              }
              // AccessEx second.
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" )) {
                throw (AccessException)is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") ));
              }
              // Unknown ids.
              throw new UnexpectedException( id );
            }
            catch( SystemException sysEx ) {
              // Maps decoding failures.
              throw Util.mapSystemException( sysEx );
            }
          }
          catch( RemarshalException ex ) {
            // Remarshal: back to the top of the loop.
            continue;
          }
          catch( SystemException ex ) {
            // Maps request failures.
            throw Util.mapSystemException( ex );
          }
          finally {
            // Releases the reply.
            _releaseReply( is );
          }
        }
        else {
          // Local lookup.
          ServantObject so = _servant_preinvoke( "isUserInDatabase", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin :(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") ) );
          // A null servant restarts the loop.
          if( so == null ) {
            continue;
          }
          try {
            // All three arguments copied together, so objects shared among them stay shared.
            Object copied[] = Util.copyObjects( new Object[]{ conData, database, user }, _orb() );
            // The copies come back in parameter order at indexes 0 to 2.
            com.torsanor.cmx.server.datalayer.ConnectionData arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)copied[0];
            com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase arg1 = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)copied[1];
            com.torsanor.cmx.server.datalayer.repository.security.ReposUser arg2 = (com.torsanor.cmx.server.datalayer.repository.security.ReposUser)copied[2];
            // Calls the servant with the copies and copies the Result back.
            return (Result)Util.copyObject( ((AdminLogin)so.servant).isUserInDatabase( arg0, arg1, arg2 ), _orb() );
          }
          catch( Throwable tx ) {
            // The exception is copied.
            Throwable txCopy = (Throwable)Util.copyObject( tx, _orb() );
            // ReposException first, then AccessException.
            if( txCopy instanceof ReposException ) {
              throw (ReposException)txCopy;
            } else if( txCopy instanceof AccessException ) {
              throw (AccessException)txCopy;
            }
            // Others are wrapped.
            throw Util.wrapException( txCopy );
          }
          finally {
            // Paired with preinvoke.
            _servant_postinvoke(so);
          }
        }
      }
    }
    catch( Throwable undeclared$ ) {
      // Unchanged pass-through.
      throw rethrow$( undeclared$ );
    }
  }

  /**
   * Sends conData and two Lists, users then databases, and returns a ConnectionData. Both Lists
   * use writeAbstractObject because their declared type is an interface.
   */
  public ConnectionData assignUsersToDatabases(ConnectionData conData, List users, List databases) throws ReposException, AccessException {
    // The outer try covers the whole loop.
    try {
      // Loops until return or throw.
      while( true ) {
        // Remote branch.
        if( !Util.isLocal( this ) ) {
          // Null until a stream arrives.
          InputStream is = null;
          try {
            // The name must match the preinvoke name.
            OutputStream os = (OutputStream)_request( "assignUsersToDatabases", true );
            // conData first.
            os.write_value( (Serializable)conData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            // users second, as a remote reference if it is a remote object and as a value
            // otherwise.
            Util.writeAbstractObject( os, users );
            // databases third; this order must match the server's parameter order.
            Util.writeAbstractObject( os, databases );
            is = (InputStream)_invoke( os );
            // Reads the returned ConnectionData.
            return (ConnectionData)is.read_value( class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
          }
          catch( ApplicationException ex ) {
            // Nested try for decoding failures.
            try {
              is = (InputStream)ex.getInputStream();
              // Reads the id.
              String id = is.read_string();
              // ReposEx first.
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0" ) ) {
                throw (ReposException)is.read_value( class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :(class$com$delos$cmx$server$datalayer$repository$ReposException = class$( "com.torsanor.cmx.server.datalayer.repository.ReposException" ) ));
              }
              // AccessEx second.
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" )) {
                throw (AccessException)is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") ));
              }
              // Unknown ids.
              throw new UnexpectedException( id );
            }
            catch( SystemException sysEx ) {
              // Maps decoding failures.
              throw Util.mapSystemException( sysEx );
            }
          }
          catch( RemarshalException ex ) {
            // Retry after remarshal.
            continue;
          }
          catch( SystemException ex ) {
            // Maps request failures.
            throw Util.mapSystemException( ex );
          }
          finally {
            // Releases the reply.
            _releaseReply( is );
          }
        }
        else {
          // Local lookup.
          ServantObject so = _servant_preinvoke( "assignUsersToDatabases", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin :(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") ) );
          // Retry when no servant is available.
          if( so == null ) {
            continue;
          }
          try {
            // Copying all three arguments together keeps any element that appears in both lists
            // shared in the copies, as it would be after unmarshalling.
            Object copied[] = Util.copyObjects( new Object[]{ conData, users, databases }, _orb() );
            com.torsanor.cmx.server.datalayer.ConnectionData arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)copied[0];
            java.util.List arg1 = (java.util.List)copied[1];
            java.util.List arg2 = (java.util.List)copied[2];
            // Calls the servant with the copies and copies its ConnectionData back.
            return (ConnectionData)Util.copyObject( ((AdminLogin)so.servant).assignUsersToDatabases( arg0, arg1, arg2 ), _orb() );
          }
          catch( Throwable tx ) {
            // The exception is copied.
            Throwable txCopy = (Throwable)Util.copyObject( tx, _orb() );
            // ReposException first, then AccessException.
            if( txCopy instanceof ReposException ) {
              throw (ReposException)txCopy;
            } else if( txCopy instanceof AccessException ) {
              throw (AccessException)txCopy;
            }
            // Others are wrapped.
            throw Util.wrapException( txCopy );
          }
          finally {
            // Paired with preinvoke.
            _servant_postinvoke(so);
          }
        }
      }
    }
    catch( Throwable undeclared$ ) {
      // Unchanged pass-through.
      throw rethrow$( undeclared$ );
    }
  }

  /**
   * Mirror of assignUsersToDatabases under the operation unassignUsersFromDatabases: the same
   * three arguments, the same exception order and the same ConnectionData result.
   */
  public ConnectionData unassignUsersFromDatabases(ConnectionData conData, List users, List databases) throws ReposException, AccessException {
    try {
      // Loops until return or throw.
      while( true ) {
        // Remote branch.
        if( !Util.isLocal( this ) ) {
          // Null until a stream arrives.
          InputStream is = null;
          try {
            // The name must match the preinvoke name.
            OutputStream os = (OutputStream)_request( "unassignUsersFromDatabases", true );
            // conData first.
            os.write_value( (Serializable)conData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
            // users second, through writeAbstractObject.
            Util.writeAbstractObject( os, users );
            // databases third, through writeAbstractObject.
            Util.writeAbstractObject( os, databases );
            is = (InputStream)_invoke( os );
            // Reads the returned ConnectionData.
            return (ConnectionData)is.read_value( class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :(class$com$delos$cmx$server$datalayer$ConnectionData = class$( "com.torsanor.cmx.server.datalayer.ConnectionData") ) );
          }
          catch( ApplicationException ex ) {
            // Nested try for decoding failures.
            try {
              is = (InputStream)ex.getInputStream();
              // Reads the id.
              String id = is.read_string();
              // ReposEx first.
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0" ) ) {
                throw (ReposException)is.read_value( class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :(class$com$delos$cmx$server$datalayer$repository$ReposException = class$( "com.torsanor.cmx.server.datalayer.repository.ReposException" ) ));
              }
              // AccessEx second.
              if( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" )) {
                throw (AccessException)is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") ));
              }
              // Unknown ids.
              throw new UnexpectedException( id );
            }
            catch( SystemException sysEx ) {
              // Maps decoding failures.
              throw Util.mapSystemException( sysEx );
            }
          }
          catch( RemarshalException ex ) {
            // Retry after remarshal.
            continue;
          }
          catch( SystemException ex ) {
            // Maps request failures.
            throw Util.mapSystemException( ex );
          }
          finally {
            // Releases the reply.
            _releaseReply( is );
          }
        }
        else {
          // Local lookup.
          ServantObject so = _servant_preinvoke( "unassignUsersFromDatabases", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin :(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") ) );
          // Retry when no servant is available.
          if( so == null ) {
            continue;
          }
          try {
            // All three arguments copied together.
            Object copied[] = Util.copyObjects( new Object[]{ conData, users, databases }, _orb() );
            com.torsanor.cmx.server.datalayer.ConnectionData arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)copied[0];
            java.util.List arg1 = (java.util.List)copied[1];
            java.util.List arg2 = (java.util.List)copied[2];
            // Calls the servant with the copies and copies the result back.
            return (ConnectionData)Util.copyObject( ((AdminLogin)so.servant).unassignUsersFromDatabases( arg0, arg1, arg2 ), _orb() );
          }
          catch( Throwable tx ) {
            // The exception is copied.
            Throwable txCopy = (Throwable)Util.copyObject( tx, _orb() );
            // ReposException first, then AccessException.
            if( txCopy instanceof ReposException ) {
              throw (ReposException)txCopy;
            } else if( txCopy instanceof AccessException ) {
              throw (AccessException)txCopy;
            }
            // Others are wrapped.
            throw Util.wrapException( txCopy );
          }
          finally {
            // Paired with preinvoke.
            _servant_postinvoke(so);
          }
        }
      }
    }
    catch( Throwable undeclared$ ) {
      // Unchanged pass-through.
      throw rethrow$( undeclared$ );
    }
  }

   /**
    * Sends data and the String s and returns a Result. The loop is arranged differently: the local
    * branch only finds a servant and breaks out, and the servant call with its copies happens
    * after the loop.
    */
   public Result doesUserNameExist(ConnectionData data, String s) throws ReposException, AccessException {
      // Declared outside the loop so the servant found inside is still in scope after break.
      ServantObject servant;
      // The outer try covers the loop and the servant call after it.
      try {
         // Ends by return, throw or the break below.
         while (true) {
            // The local case is tested first here.
            if (Util.isLocal(this)) {
               // Looks up the local servant under doesUserNameExist.
               servant = this._servant_preinvoke("doesUserNameExist", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
               // A null servant falls through to the end of the loop body and the loop runs again.
               if (servant != null) {
                  // break is taken only with a non-null servant, and is the only way out of the
                  // loop other than return or throw.
                  break;
               }
            } else {
               // Null until a stream arrives.
               InputStream in = null;

               try {
                  try {
                     // The name must match the preinvoke name.
                     OutputStream out = (OutputStream)this._request("doesUserNameExist", true);
                     // data first.
                     out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                     // s second, as a String value.
                     out.write_value((Serializable)s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     in = (InputStream)this._invoke(out);
                     // Reads the Result.
                     return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                  } catch (ApplicationException appEx) {
                     in = (InputStream)appEx.getInputStream();
                     // Reads the exception id.
                     String id = in.read_string();
                     // ReposEx is decoded first.
                     if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                     }

                     // The test is negated: any id other than AccessEx becomes
                     // UnexpectedException, so the throw after it runs only for AccessEx.
                     if (!id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw new UnexpectedException(id);
                     }

                     // Decodes and throws the AccessException.
                     throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                  } catch (RemarshalException remarshal) {
                     // retry the request
                     continue;
                  }
               } catch (SystemException sysEx) {
                  // Maps system exceptions, including those raised during decoding.
                  throw Util.mapSystemException(sysEx);
               } finally {
                  // Releases the reply.
                  this._releaseReply(in);
               }
            }
         }

         // Reached only through break, so servant is non-null here.
         try {
            // data is copied inline while s is passed as it is; the Result is copied on the way
            // back.
            return (Result)Util.copyObject(((AdminLogin)servant.servant).doesUserNameExist((ConnectionData)Util.copyObject(data, this._orb()), s), this._orb());
         } catch (Throwable thrown) {
            // The exception is copied.
            Object copied = Util.copyObject(thrown, this._orb());
            // ReposException first.
            if (copied instanceof ReposException) {
               throw (ReposException)copied;
            }

            // AccessException second.
            if (copied instanceof AccessException) {
               throw (AccessException)copied;
            }

            // Others are wrapped.
            throw Util.wrapException((Throwable)copied);
         } finally {
            // Paired with the preinvoke made inside the loop.
            this._servant_postinvoke(servant);
         }
      } catch (Throwable undeclared$) {
         // passes on exceptions the interface does not declare
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Sends data, a ReposUser and the String s and returns a Result; same break-out-of-loop shape
    * as doesUserNameExist.
    */
   public Result setUserPassword(ConnectionData data, ReposUser user, String s) throws ReposException, AccessException {
      // Keeps the servant found inside the loop for the call after it.
      ServantObject servant;
      try {
         // Ends by return, throw or break.
         while (true) {
            // Local case first.
            if (Util.isLocal(this)) {
               // Looks up the local servant under setUserPassword.
               servant = this._servant_preinvoke("setUserPassword", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
               // Only a non-null servant leaves the loop.
               if (servant != null) {
                  break;
               }
            } else {
               // Null until a stream arrives.
               InputStream in = null;

               try {
                  try {
                     // The name must match the preinvoke name.
                     OutputStream out = (OutputStream)this._request("setUserPassword", true);
                     // data first.
                     out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                     // user second.
                     out.write_value((Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                     // s third.
                     out.write_value((Serializable)s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     in = (InputStream)this._invoke(out);
                     // Reads the Result.
                     return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                  } catch (ApplicationException appEx) {
                     in = (InputStream)appEx.getInputStream();
                     // Reads the exception id.
                     String id = in.read_string();
                     // ReposEx first.
                     if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                     }

                     // Any id other than AccessEx becomes UnexpectedException.
                     if (!id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw new UnexpectedException(id);
                     }

                     // Only AccessEx reaches this throw.
                     throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                  } catch (RemarshalException remarshal) {
                     // retry the request
                     continue;
                  }
               } catch (SystemException sysEx) {
                  // Maps system exceptions.
                  throw Util.mapSystemException(sysEx);
               } finally {
                  // Releases the reply.
                  this._releaseReply(in);
               }
            }
         }

         // Reached only through break with a non-null servant.
         try {
            // Only data and user are copied together; s is passed directly.
            Object[] copies = Util.copyObjects(new Object[]{data, user}, this._orb());
            // Calls the servant with the copies and copies the Result back.
            return (Result)Util.copyObject(((AdminLogin)servant.servant).setUserPassword((ConnectionData)copies[0], (ReposUser)copies[1], s), this._orb());
         } catch (Throwable thrown) {
            // The exception is copied.
            Object copied = Util.copyObject(thrown, this._orb());
            // ReposException first.
            if (copied instanceof ReposException) {
               throw (ReposException)copied;
            }

            // AccessException second.
            if (copied instanceof AccessException) {
               throw (AccessException)copied;
            }

            // Others are wrapped.
            throw Util.wrapException((Throwable)copied);
         } finally {
            // Paired with the preinvoke made inside the loop.
            this._servant_postinvoke(servant);
         }
      } catch (Throwable undeclared$) {
         // passes on exceptions the interface does not declare
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Sends data, a ReposUser and two Strings, s then s1, and returns a Result; same
    * break-out-of-loop shape as setUserPassword.
    */
   public Result changeUserPassword(ConnectionData data, ReposUser user, String s, String s1) throws ReposException, AccessException {
      // Keeps the servant found inside the loop.
      ServantObject servant;
      try {
         // Ends by return, throw or break.
         while (true) {
            // Local case first.
            if (Util.isLocal(this)) {
               // Looks up the local servant under changeUserPassword.
               servant = this._servant_preinvoke("changeUserPassword", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
               // Only a non-null servant leaves the loop.
               if (servant != null) {
                  break;
               }
            } else {
               // Null until a stream arrives.
               InputStream in = null;

               try {
                  try {
                     // The name must match the preinvoke name.
                     OutputStream out = (OutputStream)this._request("changeUserPassword", true);
                     // data first.
                     out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                     // user second.
                     out.write_value((Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                     // s third.
                     out.write_value((Serializable)s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     // s1 fourth; the server reads the two Strings by position.
                     out.write_value((Serializable)s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                     in = (InputStream)this._invoke(out);
                     // Reads the Result.
                     return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                  } catch (ApplicationException appEx) {
                     in = (InputStream)appEx.getInputStream();
                     // Reads the exception id.
                     String id = in.read_string();
                     // ReposEx first.
                     if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                     }

                     // Any id other than AccessEx becomes UnexpectedException.
                     if (!id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw new UnexpectedException(id);
                     }

                     // Only AccessEx reaches this throw.
                     throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                  } catch (RemarshalException remarshal) {
                     // retry the request
                     continue;
                  }
               } catch (SystemException sysEx) {
                  // Maps system exceptions.
                  throw Util.mapSystemException(sysEx);
               } finally {
                  // Releases the reply.
                  this._releaseReply(in);
               }
            }
         }

         // Reached only through break.
         try {
            // Only data and user are copied; s and s1 are Strings.
            Object[] copies = Util.copyObjects(new Object[]{data, user}, this._orb());
            // Calls the servant and copies the Result back.
            return (Result)Util.copyObject(((AdminLogin)servant.servant).changeUserPassword((ConnectionData)copies[0], (ReposUser)copies[1], s, s1), this._orb());
         } catch (Throwable thrown) {
            // The exception is copied.
            Object copied = Util.copyObject(thrown, this._orb());
            // ReposException first.
            if (copied instanceof ReposException) {
               throw (ReposException)copied;
            }

            // AccessException second.
            if (copied instanceof AccessException) {
               throw (AccessException)copied;
            }

            // Others are wrapped.
            throw Util.wrapException((Throwable)copied);
         } finally {
            // Paired with the preinvoke made inside the loop.
            this._servant_postinvoke(servant);
         }
      } catch (Throwable undeclared$) {
         // passes on exceptions the interface does not declare
         throw rethrow$(undeclared$);
      }
   }

  //
  //  public Result commitUser(ConnectionData p0, ReposUser p1)
  //      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
  //             com.torsanor.cmx.server.datalayer.repository.security.AccessException;
  //
  public Result commitUser(ConnectionData p0, ReposUser p1)
      throws com.torsanor.cmx.server.datalayer.repository.ReposException,
             com.torsanor.cmx.server.datalayer.repository.security.AccessException
  {
    // Sends p0 and p1 to commitUser and returns a Result; ReposException is tested before
    // AccessException on both paths.
    try {
    // retried on remarshal or when no local servant is available
    while (true) {
      // Remote branch.
      if (!javax.rmi.CORBA.Util.isLocal(this)) {
          // Null until a stream arrives.
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            // Inner try for the ORB outcomes; the outer one maps system exceptions.
            try {
              // The name must match the preinvoke name.
              org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request( "commitUser", true);
              // p0 first, as a ConnectionData value.
              _out.write_value( (java.io.Serializable)p0, 
		  (class$com$delos$cmx$server$datalayer$ConnectionData != null)?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData =
                   class$( "com.torsanor.cmx.server.datalayer.ConnectionData") )
              );
              // p1 second, as a ReposUser value.
              _out.write_value( (java.io.Serializable)p1, 
		  (class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null)?class$com$delos$cmx$server$datalayer$repository$security$ReposUser:(class$com$delos$cmx$server$datalayer$repository$security$ReposUser =
                   class$( "com.torsanor.cmx.server.datalayer.repository.security.ReposUser") )
              );
              in = (org.omg.CORBA_2_3.portable.InputStream)_invoke( _out);
              // Reads the Result.
              return (Result)in.read_value( (class$com$delos$cmx$server$admin$Result != null)?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result =
                   class$( "com.torsanor.cmx.server.admin.Result") )
              );
            }
            catch( org.omg.CORBA.portable.ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              // Reads the exception id.
              String _id = in.read_string();
              // ReposEx first.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$ReposException != null)?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.ReposException") )
                );
              // AccessEx second.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.security.AccessException") )
                );
              // Unknown ids.
              throw new UnexpectedException( _id);
            }
            catch( org.omg.CORBA.portable.RemarshalException _exception) {
              // Retry after remarshal.
              continue;
            }
          }
          catch( org.omg.CORBA.SystemException ex) {
              // Maps system exceptions, including those raised during decoding.
              throw javax.rmi.CORBA.Util.mapSystemException( ex);
          }
          finally {
              // Releases the reply.
              _releaseReply( in);
          }
      }
      else {
          // Local lookup.
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "commitUser", 
	      (class$com$delos$cmx$server$admin$AdminLogin != null)?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin =
               class$( "com.torsanor.cmx.server.admin.AdminLogin") )
          );
          // Retry when no servant is available.
          if (_so == null)
            continue;
          try {
              // The arguments are packed in an array literal for copyObjects; index 0 holds p0 and
              // index 1 holds p1.
              Object[] _jobj = { p0, p1 };
              // Both are copied in one call.
              Object[] _arguments = javax.rmi.CORBA.Util.copyObjects( _jobj, _orb());
              ConnectionData _arg0 = (ConnectionData)_arguments[0];
              ReposUser _arg1 = (ReposUser)_arguments[1];
              // Calls the servant with the copies.
              Result _result = ((AdminLogin)_so.servant).commitUser( _arg0, _arg1);
              // The Result is copied back.
              return (Result)javax.rmi.CORBA.Util.copyObject( _result, _orb());
          }
          catch( Throwable ex_) {
              // The exception is copied.
              Throwable ex = (Throwable)javax.rmi.CORBA.Util.copyObject( ex_, _orb());
              // ReposException first.
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
              // AccessException second.
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
              // Others are wrapped.
              throw javax.rmi.CORBA.Util.wrapException( ex);
          }
          finally {
              // Paired with preinvoke.
              _servant_postinvoke( _so);
          }
      }
    }
    }
    catch( Throwable undeclared$) {
        // Unchanged pass-through.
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
    // Same arguments, result and exception order as commitUser, sent under the separate operation
    // commitUserApi.
    try {
    // retried on remarshal or when no local servant is available
    while (true) {
      // Remote branch.
      if (!javax.rmi.CORBA.Util.isLocal(this)) {
          // Null until a stream arrives.
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              // The name must match the preinvoke name.
              org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request( "commitUserApi", true);
              // p0 first.
              _out.write_value( (java.io.Serializable)p0, 
		  (class$com$delos$cmx$server$datalayer$ConnectionData != null)?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData =
                   class$( "com.torsanor.cmx.server.datalayer.ConnectionData") )
              );
              // p1 second.
              _out.write_value( (java.io.Serializable)p1, 
		  (class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null)?class$com$delos$cmx$server$datalayer$repository$security$ReposUser:(class$com$delos$cmx$server$datalayer$repository$security$ReposUser =
                   class$( "com.torsanor.cmx.server.datalayer.repository.security.ReposUser") )
              );
              in = (org.omg.CORBA_2_3.portable.InputStream)_invoke( _out);
              // Reads the Result.
              return (Result)in.read_value( (class$com$delos$cmx$server$admin$Result != null)?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result =
                   class$( "com.torsanor.cmx.server.admin.Result") )
              );
            }
            catch( org.omg.CORBA.portable.ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              // Reads the exception id.
              String _id = in.read_string();
              // ReposEx first.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$ReposException != null)?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.ReposException") )
                );
              // AccessEx second.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.security.AccessException") )
                );
              // Unknown ids.
              throw new UnexpectedException( _id);
            }
            catch( org.omg.CORBA.portable.RemarshalException _exception) {
              // Retry after remarshal.
              continue;
            }
          }
          catch( org.omg.CORBA.SystemException ex) {
              // Maps system exceptions.
              throw javax.rmi.CORBA.Util.mapSystemException( ex);
          }
          finally {
              // Releases the reply.
              _releaseReply( in);
          }
      }
      else {
          // Local lookup.
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "commitUserApi", 
	      (class$com$delos$cmx$server$admin$AdminLogin != null)?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin =
               class$( "com.torsanor.cmx.server.admin.AdminLogin") )
          );
          // Retry when no servant is available.
          if (_so == null)
            continue;
          try {
              // Index 0 holds p0 and index 1 holds p1.
              Object[] _jobj = { p0, p1 };
              // Both are copied together.
              Object[] _arguments = javax.rmi.CORBA.Util.copyObjects( _jobj, _orb());
              ConnectionData _arg0 = (ConnectionData)_arguments[0];
              ReposUser _arg1 = (ReposUser)_arguments[1];
              // Calls the servant with the copies.
              Result _result = ((AdminLogin)_so.servant).commitUserApi( _arg0, _arg1);
              // The Result is copied back.
              return (Result)javax.rmi.CORBA.Util.copyObject( _result, _orb());
          }
          catch( Throwable ex_) {
              // The exception is copied.
              Throwable ex = (Throwable)javax.rmi.CORBA.Util.copyObject( ex_, _orb());
              // ReposException first.
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
              // AccessException second.
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
              // Others are wrapped.
              throw javax.rmi.CORBA.Util.wrapException( ex);
          }
          finally {
              // Paired with preinvoke.
              _servant_postinvoke( _so);
          }
      }
    }
    }
    catch( Throwable undeclared$) {
        // Unchanged pass-through.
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
    // Void operation with p0 and a String p1. Unlike its neighbours it declares
    // DataAccessException instead of AccessException, and both paths decode ReposException first.
    try {
    // retried on remarshal or when no local servant is available
    while (true) {
      // Remote branch.
      if (!javax.rmi.CORBA.Util.isLocal(this)) {
          // Stays null on success, since no reply value is read.
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              // The name must match the preinvoke name.
              org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request( "reloadApiUser", true);
              // p0 first.
              _out.write_value( (java.io.Serializable)p0, 
		  (class$com$delos$cmx$server$datalayer$ConnectionData != null)?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData =
                   class$( "com.torsanor.cmx.server.datalayer.ConnectionData") )
              );
              // p1 second, as a String value.
              _out.write_value( (java.io.Serializable)p1, 
		  (class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String =
                   class$( "java.lang.String") )
              );
              // No return value to read.
              _invoke( _out);
              // The finally still runs.
              return;
            }
            catch( org.omg.CORBA.portable.ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              // Reads the exception id.
              String _id = in.read_string();
              // ReposEx first.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$repository$ReposException != null)?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException =
                     class$( "com.torsanor.cmx.server.datalayer.repository.ReposException") )
                );
              // The DataAccessEx id maps to DataAccessException.
              if (_id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value( 
		    (class$com$delos$cmx$server$datalayer$access$DataAccessException != null)?class$com$delos$cmx$server$datalayer$access$DataAccessException:(class$com$delos$cmx$server$datalayer$access$DataAccessException =
                     class$( "com.torsanor.cmx.server.datalayer.access.DataAccessException") )
                );
              // Unknown ids.
              throw new UnexpectedException( _id);
            }
            catch( org.omg.CORBA.portable.RemarshalException _exception) {
              // Retry after remarshal.
              continue;
            }
          }
          catch( org.omg.CORBA.SystemException ex) {
              // Maps system exceptions.
              throw javax.rmi.CORBA.Util.mapSystemException( ex);
          }
          finally {
              // Releases the reply.
              _releaseReply( in);
          }
      }
      else {
          // Local lookup.
          org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "reloadApiUser", 
	      (class$com$delos$cmx$server$admin$AdminLogin != null)?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin =
               class$( "com.torsanor.cmx.server.admin.AdminLogin") )
          );
          // Retry when no servant is available.
          if (_so == null)
            continue;
          try {
              // Only p0 is copied; p1 is a String and goes to the servant as it is.
              ConnectionData _arg0 = (ConnectionData)javax.rmi.CORBA.Util.copyObject( p0, _orb());
              ((AdminLogin)_so.servant).reloadApiUser( _arg0, p1);
              // Nothing to copy back.
              return;
          }
          catch( Throwable ex_) {
              // The exception is copied.
              Throwable ex = (Throwable)javax.rmi.CORBA.Util.copyObject( ex_, _orb());
              // ReposException first.
              if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
              // DataAccessException second.
              if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
              // Others are wrapped.
              throw javax.rmi.CORBA.Util.wrapException( ex);
          }
          finally {
              // Paired with preinvoke.
              _servant_postinvoke( _so);
          }
      }
    }
    }
    catch( Throwable undeclared$) {
        // Unchanged pass-through.
        throw rethrow$( undeclared$);
    }
  }

	/**
	 * Sends connectionData and user and returns a Result. The RemarshalException catch here is
	 * empty: after the finally runs, control reaches the end of the loop body and the while starts
	 * the next attempt.
	 */
	public Result refreshUser(ConnectionData connectionData, ReposUser user)
		throws ReposException, AccessException {
		// remote exceptions not declared by the method are rethrown unchecked
		try {
			// Loops until return or throw.
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Null until a stream arrives.
					InputStream in = null;
					// The outer try maps system exceptions from the inner one.
					try {
						try {
							// The name must match the preinvoke name.
							OutputStream out = (OutputStream)_request("refreshUser", true);
							// connectionData first.
							out.write_value((Serializable)connectionData, ((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							// user second.
							out.write_value((Serializable)user, ((class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser"))));

							in = (InputStream)_invoke(out);

							// Reads the Result.
							return (Result)in.read_value(((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
						}
						catch (ApplicationException exception) {
							in = (InputStream)exception.getInputStream();
							// Reads the exception id.
							String str = in.read_string();

							// ReposEx first.
							if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							else if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								// AccessEx second.
								throw (AccessException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							else {
								// Unknown ids.
								throw new UnexpectedException(str);
							}
						}
						catch (RemarshalException remarshal) {}
						finally {
							// Releases the reply, also before an empty-catch retry.
							_releaseReply(in);
						}
					}
					catch (SystemException exception) {
						// Maps system exceptions, including those raised during decoding.
						throw Util.mapSystemException(exception);
					}
				}
				else {
					// Local lookup.
					ServantObject servant = _servant_preinvoke("refreshUser", ((class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
					// Retry when no servant is available.
					if (servant == null) continue;
					// Declared outside the try but assigned and used only inside it.
					AdminLogin servantImpl;
					try {
						// Both arguments copied together.
						Object local0[] = Util.copyObjects(new Object [] { connectionData, user}, _orb());
						ConnectionData tmpData = (ConnectionData)local0[0];
						ReposUser tmpObj = (ReposUser)local0[1];

						// Takes the servant as the interface type.
						servantImpl = (AdminLogin)servant.servant;
						// Calls with the copies and copies the Result back.
						return (Result)Util.copyObject(servantImpl.refreshUser(tmpData, tmpObj), _orb());
					}
					catch (Throwable exception) {
						// The exception is copied.
						Object o = Util.copyObject(exception, _orb());
						// ReposException first, then AccessException.
						if (o instanceof ReposException) throw (ReposException)o;
						else if (o instanceof AccessException) throw (AccessException)o;		
						else {
							// Others are wrapped.
							throw Util.wrapException((Throwable)o);
						}
					}
					finally {
						// Paired with preinvoke.
						_servant_postinvoke(servant);
					}
				}
			}
		}
		catch (Throwable undeclared$) {
			// Unchanged pass-through.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sends connectionData and user to deleteUser and returns a ConnectionData; same layout as
	 * refreshUser, including the empty remarshal catch that lets the loop run again.
	 */
	public ConnectionData deleteUser(ConnectionData connectionData, ReposUser user)
		throws ReposException, AccessException {
		// remote exceptions not declared by the method are rethrown unchecked
		try {
			// Loops until return or throw.
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Null until a stream arrives.
					InputStream in = null;
					try {
						try {
							// The name must match the preinvoke name.
							OutputStream out = (OutputStream)_request("deleteUser", true);
							// connectionData first.
							out.write_value((Serializable)connectionData, ((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							// user second.
							out.write_value((Serializable)user, ((class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser"))));

							in = (InputStream)_invoke(out);

							// The reply value is a ConnectionData.
							return (ConnectionData)in.read_value(((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
						}
						catch (ApplicationException exception) {
							in = (InputStream)exception.getInputStream();
							// Reads the exception id.
							String str = in.read_string();

							// ReposEx first.
							if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							else if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								// AccessEx second.
								throw (AccessException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							else {
								// Unknown ids.
								throw new UnexpectedException(str);
							}
						}
						catch (RemarshalException remarshal) {}
						finally {
							// Releases the reply for each attempt.
							_releaseReply(in);
						}
					}
					catch (SystemException exception) {
						// Maps system exceptions.
						throw Util.mapSystemException(exception);
					}
				}
				else {
					// Local lookup.
					ServantObject servant = _servant_preinvoke("deleteUser", ((class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
					// Retry when no servant is available.
					if (servant == null) continue;
					AdminLogin servantImpl;

					try {
						// Both arguments copied together.
						Object local0[] = Util.copyObjects(new Object [] { connectionData, user}, _orb());
						ConnectionData tmpData = (ConnectionData)local0[0];
						ReposUser tmpObj = (ReposUser)local0[1];

						// Takes the servant as the interface type.
						servantImpl = (AdminLogin)servant.servant;
						// Calls with the copies and copies the result back.
						return (ConnectionData)Util.copyObject(servantImpl.deleteUser(tmpData, tmpObj), _orb());
					}
					catch (Throwable exception) {
						// The exception is copied.
						Object o = Util.copyObject(exception, _orb());
						// ReposException first, then AccessException.
						if (o instanceof ReposException) throw (ReposException)o;
						else if (o instanceof AccessException) throw (AccessException)o;		
						else {
							// Others are wrapped.
							throw Util.wrapException((Throwable)o);
						}
					}
					finally {
						// Paired with preinvoke.
						_servant_postinvoke(servant);
					}
				}
			}
		}
		catch (Throwable undeclared$) {
			// Unchanged pass-through.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sends all thirteen parameters in declaration order and returns the server's Result.
	 * DataAccessException and AccessException are declared and decoded in that order; retries loop
	 * as in refreshUser.
	 */
	public Result getSpecificConnection(ConnectionData connectionData, DatabaseType databaseType,
				String nameServer, String pathDatabase, String hostName, String applicationName,
				String domain, boolean autoCreate, Properties properties, String login,
				String password, String characterSet, boolean lowerColumns)
		throws DataAccessException, AccessException {
		// remote exceptions not declared by the method are rethrown unchecked
		try {
			// Loops until return or throw.
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Null until a stream arrives.
					InputStream in = null;
					try {
						try {
							// The name must match the preinvoke name.
							OutputStream out = (OutputStream)_request("getSpecificConnection", true);
							// connectionData first.
							out.write_value((Serializable)connectionData, ((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							// databaseType second, as a DatabaseType value.
							out.write_value((Serializable)databaseType, ((class$com$delos$util$database$DatabaseType != null) ? class$com$delos$util$database$DatabaseType : (class$com$delos$util$database$DatabaseType = class$("com.torsanor.util.database.DatabaseType"))));
							// Five Strings follow in order: nameServer, pathDatabase, hostName,
							// applicationName, domain.
							out.write_value((Serializable)nameServer, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)pathDatabase, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)hostName, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)applicationName, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)domain, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							// autoCreate is written as a single CORBA boolean between domain and
							// properties.
							out.write_boolean(autoCreate);
							// properties is sent as a java.util.Properties value after autoCreate.
							out.write_value((Serializable)properties, ((class$java$util$Properties != null) ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties"))));
							// Three more Strings follow: login, password, characterSet.
							out.write_value((Serializable)login, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)password, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)characterSet, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							// lowerColumns is last. In total the stream carries three object
							// values, eight Strings and two booleans, thirteen values in parameter
							// order; the server reads them back in the same sequence.
							out.write_boolean(lowerColumns);

							in = (InputStream)_invoke(out);

							// Reads the Result.
							return (Result)in.read_value(((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
						}
						catch (ApplicationException exception) {
							in = (InputStream)exception.getInputStream();
							// Reads the exception id.
							String str = in.read_string();

							// DataAccessEx first.
							if (str.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
								throw (DataAccessException)in.read_value(((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							}
							else if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								// AccessEx second.
								throw (AccessException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							else {
								// Unknown ids.
								throw new UnexpectedException(str);
							}
						}
						catch (RemarshalException remarshal) {}
						finally {
							// Releases the reply.
							_releaseReply(in);
						}
					}
					catch (SystemException exception) {
						// Maps system exceptions.
						throw Util.mapSystemException(exception);
					}
				}
				else {
					// Local lookup.
					ServantObject servant = _servant_preinvoke("getSpecificConnection", ((class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
					// Retry when no servant is available.
					if (servant == null) continue;
					AdminLogin servantImpl;

					try {
						// Only the three non-String, non-primitive arguments are copied; the eight
						// Strings and two booleans go to the servant as they are.
						Object local0[] = Util.copyObjects(new Object [] { connectionData, databaseType, properties}, _orb());
						ConnectionData tmpData = (ConnectionData)local0[0];
						DatabaseType tmpType = (DatabaseType)local0[1];
						Properties tmpProp = (Properties)local0[2];

						servantImpl = (AdminLogin)servant.servant;
						// Copies are put back at their original positions: tmpData first, tmpType
						// second and tmpProp ninth.
						return (Result)Util.copyObject(servantImpl.getSpecificConnection(tmpData, tmpType, nameServer, pathDatabase, hostName, applicationName, domain, autoCreate, tmpProp, login, password, characterSet, lowerColumns), _orb());
					}
					catch (Throwable exception) {
						// The exception is copied.
						Object o = Util.copyObject(exception, _orb());
						// DataAccessException first, then AccessException.
						if (o instanceof DataAccessException) throw (DataAccessException)o;
						else if (o instanceof AccessException) throw (AccessException)o;		
						else {
							// Others are wrapped.
							throw Util.wrapException((Throwable)o);
						}
					}
					finally {
						// Paired with preinvoke.
						_servant_postinvoke(servant);
					}
				}
			}
		}
		catch (Throwable undeclared$) {
			// Unchanged pass-through.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sends two ConnectionData values, connectionData then masterConnectionData, and returns a
	 * Result. Retries recurse, and only AccessException is declared.
	 */
	public Result canConnectToSpecificConnection(ConnectionData connectionData, ConnectionData masterConnectionData) throws AccessException {
		// The outer try covers both branches and the recursive retries.
		try {
			// Remote branch.
			if (!Util.isLocal(this)) {
				// Null until a stream arrives.
				InputStream in = null;
				try {
					// The name must match the preinvoke name.
					OutputStream out = (OutputStream) this._request("canConnectToSpecificConnection", true);

					// The inline conditional tests == null and loads the class on that side; the
					// cached field then serves the second write.
					out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					// Same declared class for the second argument; the server tells the two apart
					// only by position.
					out.write_value((Serializable) masterConnectionData, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					in = (InputStream) this._invoke(out);
					// Reads the Result.
					return (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result") : class$com$delos$cmx$server$admin$Result);
				} catch (ApplicationException $ex) {
					// Nested try for decoding failures.
					try {
						in = (InputStream) $ex.getInputStream();
						// Reads the exception id.
						String _id = in.read_string();
						// Only AccessEx is decoded.
						if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
						else
							throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						// Maps decoding failures.
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					// Recursive retry with the same arguments.
					return canConnectToSpecificConnection(connectionData, masterConnectionData);
				} catch (SystemException ex) {
					// Maps request failures.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply.
					this._releaseReply(in);
				}
			} else {
				// Local lookup.
				ServantObject so = _servant_preinvoke("canConnectToSpecificConnection", (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				// No servant: recursive retry.
				if (so == null)
					return canConnectToSpecificConnection(connectionData, masterConnectionData);

				try {
					// Both ConnectionData values are copied together, so if the caller passes the
					// same object twice the servant also gets one shared copy.
					Object[] _args = Util.copyObjects(new Object[] { connectionData, masterConnectionData }, _orb());
					ConnectionData connectionData_copy = (ConnectionData) _args[0];
					ConnectionData masterConnectionData_copy = (ConnectionData) _args[1];
					// Calls the servant with the copies.
					Result $result = ((AdminLogin) so.servant).canConnectToSpecificConnection(connectionData_copy, masterConnectionData_copy);
					// The Result is copied back.
					return (Result) Util.copyObject($result, _orb());
				} catch (Throwable $ex) {
					// The catch parameter is replaced by its copy before the type test.
					$ex = (Throwable) Util.copyObject($ex, _orb());
					// Only AccessException is declared; everything else is wrapped.
					if ($ex instanceof AccessException) {
						throw (AccessException) $ex;
					} else
						throw Util.wrapException($ex);
				} finally {
					// Paired with preinvoke.
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same two arguments as canConnectToSpecificConnection under the operation
	 * attemptConnectToSpecificConnection, with DataAccessException declared besides
	 * AccessException.
	 */
	public Result attemptConnectToSpecificConnection(ConnectionData connectionData, ConnectionData masterConnectionData) throws AccessException, DataAccessException {
		// The outer try covers both branches.
		try {
			// Remote branch.
			if (!Util.isLocal(this)) {
				// Null until a stream arrives.
				InputStream in = null;
				try {
					// The name must match the preinvoke name.
					OutputStream out = (OutputStream) this._request("attemptConnectToSpecificConnection", true);

					// connectionData first.
					out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					// masterConnectionData second.
					out.write_value((Serializable) masterConnectionData, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					in = (InputStream) this._invoke(out);
					// Reads the Result.
					return (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result") : class$com$delos$cmx$server$admin$Result);
				} catch (ApplicationException $ex) {
					// Nested try for decoding failures.
					try {
						in = (InputStream) $ex.getInputStream();
						// Reads the id.
						String _id = in.read_string();
						// AccessEx first, then DataAccessEx, else UnexpectedException.
						if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
						else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
							throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException") : class$com$delos$cmx$server$datalayer$access$DataAccessException);
						else
							throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						// Maps decoding failures.
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					// Recursive retry.
					return attemptConnectToSpecificConnection(connectionData, masterConnectionData);
				} catch (SystemException ex) {
					// Maps request failures.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply.
					this._releaseReply(in);
				}
			} else {
				// Local lookup.
				ServantObject so = _servant_preinvoke("attemptConnectToSpecificConnection", (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				// No servant: recursive retry.
				if (so == null)
					return attemptConnectToSpecificConnection(connectionData, masterConnectionData);

				try {
					// Both values copied together.
					Object[] _args = Util.copyObjects(new Object[] { connectionData, masterConnectionData }, _orb());
					ConnectionData connectionData_copy = (ConnectionData) _args[0];
					ConnectionData masterConnectionData_copy = (ConnectionData) _args[1];
					// Calls the servant with the copies.
					Result $result = ((AdminLogin) so.servant).attemptConnectToSpecificConnection(connectionData_copy, masterConnectionData_copy);
					// The Result is copied back.
					return (Result) Util.copyObject($result, _orb());
				} catch (Throwable $ex) {
					// The exception is replaced by its copy.
					$ex = (Throwable) Util.copyObject($ex, _orb());
					// AccessException first.
					if ($ex instanceof AccessException) {
						throw (AccessException) $ex;
					} else if ($ex instanceof DataAccessException) {
						// DataAccessException second.
						throw (DataAccessException) $ex;
					} else
						throw Util.wrapException($ex);
				} finally {
					// Paired with preinvoke.
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Reads a String from the server with no arguments. The _get_ prefix in the operation name
	 * marks an IDL attribute read rather than an ordinary operation. No exception is declared, so
	 * any exception reply becomes UnexpectedException; retries recurse.
	 */
	public String getInstallationHistory() {
		// The outer try covers both branches.
		try {
			// Remote branch.
			if (!Util.isLocal(this)) {
				// Null until a stream arrives.
				InputStream in = null;
				try {
					// The request carries no arguments; only the operation name goes out.
					OutputStream out = (OutputStream) this._request("_get_installationHistory", true);
					in = (InputStream) this._invoke(out);
					// Reads the String value.
					return (String) in.read_value((class$java$lang$String == null ? class$java$lang$String = class$("java.lang.String") : class$java$lang$String));
				} catch (ApplicationException $ex) {
					// Nested try for decoding failures.
					try {
						in = (InputStream) $ex.getInputStream();
						// Reads the id only to report it.
						String _id = in.read_string();
						// With nothing declared, every id is unexpected.
						throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						// Maps decoding failures.
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					// Recursive retry.
					return getInstallationHistory();
				} catch (SystemException ex) {
					// Maps request failures.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply.
					this._releaseReply(in);
				}
			} else {
				// Local lookup under the same attribute name.
				ServantObject so = _servant_preinvoke("_get_installationHistory", (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				// No servant: recursive retry.
				if (so == null)
					return getInstallationHistory();

				try {
					// The String is returned without copying; Strings are immutable, so the caller
					// cannot see later changes through it.
					return ((AdminLogin) so.servant).getInstallationHistory();
				} catch (Throwable $ex) {
					// The exception is copied.
					$ex = (Throwable) Util.copyObject($ex, _orb());
					// With nothing declared, every copied throwable goes through wrapException.
					throw Util.wrapException($ex);
				} finally {
					// Paired with preinvoke.
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Fetches a ReposMasterDatabaseVersionDataObject with no arguments. The reply is read as an
	 * abstract interface, so it may arrive either as a remote reference or as a value; retries
	 * recurse.
	 */
	public ReposMasterDatabaseVersionDataObject getMasterDatabaseVersion() throws AccessException {
		// The outer try covers both branches.
		try {
			// Remote branch.
			if (!Util.isLocal(this)) {
				// Null until a stream arrives.
				InputStream in = null;
				try {
					// No arguments are written.
					OutputStream out = (OutputStream) this._request("getMasterDatabaseVersion", true);
					in = (InputStream) this._invoke(out);
					// read_abstract_interface reads a leading flag telling whether a reference or
					// a value follows.
					return (ReposMasterDatabaseVersionDataObject) in.read_abstract_interface(class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject == null ? class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject = class$("com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject") : class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject);
				} catch (ApplicationException $ex) {
					// Nested try for decoding failures.
					try {
						in = (InputStream) $ex.getInputStream();
						// Reads the exception id.
						String _id = in.read_string();
						// Only AccessEx is decoded.
						if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
						else
							throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						// Maps decoding failures.
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					// Recursive retry.
					return getMasterDatabaseVersion();
				} catch (SystemException ex) {
					// Maps request failures.
					throw Util.mapSystemException(ex);
				} finally {
					// Releases the reply.
					this._releaseReply(in);
				}
			} else {
				// Local lookup.
				ServantObject so = _servant_preinvoke("getMasterDatabaseVersion", (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				// No servant: recursive retry.
				if (so == null)
					return getMasterDatabaseVersion();

				try {
					// Calls the servant; there are no arguments to copy.
					ReposMasterDatabaseVersionDataObject $result = ((AdminLogin) so.servant).getMasterDatabaseVersion();
					// The result is copied before it reaches the caller.
					return (ReposMasterDatabaseVersionDataObject) Util.copyObject($result, _orb());
				} catch (Throwable $ex) {
					// The exception is copied.
					$ex = (Throwable) Util.copyObject($ex, _orb());
					// Only AccessException is declared; others are wrapped.
					if ($ex instanceof AccessException) {
						throw (AccessException) $ex;
					} else
						throw Util.wrapException($ex);
				} finally {
					// Paired with preinvoke.
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Reads the server's Properties through the attribute read _get_serverProperties; no exception
     * is declared and retries use a loop.
     */
    public java.util.Properties getServerProperties()
    {
        // The outer try covers the whole loop.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    // Null until a stream arrives.
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            // No arguments follow the operation name.
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_serverProperties", true);
                            // Sends and keeps the reply.
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            // Reads the Properties value.
                            return (java.util.Properties)$in.read_value(class$java$util$Properties != null ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties")));
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            // Exception stream.
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            // The id is read only to report it.
                            String $id = $in.read_string();
                            // Nothing is declared, so any exception reply is unexpected.
                            throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            // Retry after remarshal.
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        // Maps system exceptions.
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply($in);
                    }
                } else {
                    // Local lookup under the attribute name.
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("_get_serverProperties", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // Retry when no servant is available.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // Casts the servant to the interface.
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        // The Properties are copied, so the caller gets its own table rather than
                        // the servant's.
                        return (java.util.Properties)javax.rmi.CORBA.Util.copyObject(servant.getServerProperties(), _orb());
                    } catch (Throwable $e) {
                        // The throwable is copied and wrapped in one expression; nothing is
                        // declared, so every exception takes this route.
                        throw javax.rmi.CORBA.Util.wrapException((Throwable)javax.rmi.CORBA.Util.copyObject($e, _orb()));
                    } finally {
                        // Paired with preinvoke.
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    // end getServerProperties

    public java.util.Properties getLicenseProperties()
    {
        // Same flow as getServerProperties for the attribute read _get_licenseProperties.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    // Null until a stream arrives.
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            // No arguments follow the name.
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_licenseProperties", true);
                            // Sends and keeps the reply.
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            // Reads the Properties value.
                            return (java.util.Properties)$in.read_value(class$java$util$Properties != null ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties")));
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            // Exception stream.
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            // Reads the id for the message.
                            String $id = $in.read_string();
                            // Every exception reply is unexpected here.
                            throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            // Retry after remarshal.
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        // Maps system exceptions.
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply($in);
                    }
                } else {
                    // Local lookup.
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("_get_licenseProperties", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // Retry when no servant is available.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        // The returned Properties are copied for the caller.
                        return (java.util.Properties)javax.rmi.CORBA.Util.copyObject(servant.getLicenseProperties(), _orb());
                    } catch (Throwable $e) {
                        // The copied throwable is always wrapped.
                        throw javax.rmi.CORBA.Util.wrapException((Throwable)javax.rmi.CORBA.Util.copyObject($e, _orb()));
                    } finally {
                        // Paired with preinvoke.
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    // end getLicenseProperties

    public void setApiBatchIteropInd(com.torsanor.cmx.server.datalayer.ConnectionData connData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase reposDatabase) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        // Void operation on connData and reposDatabase with three declared exceptions, decoded in
        // the order AccessException, DataAccessException, ReposException on both paths; retries
        // loop.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    // Stays null on success.
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            // The name must match the preinvoke name.
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setApiBatchIteropInd", true);
                            // connData first.
                            $out.write_value((java.io.Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // reposDatabase second.
                            $out.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                            // No return value to read.
                            _invoke($out);
                            // The finally still runs.
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            // Exception stream.
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            // Reads the id.
                            String $id = $in.read_string();
                            // Three ids are tried before falling back to UnexpectedException.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            else
                                throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            // Retry after remarshal.
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        // Maps system exceptions.
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply($in);
                    }
                } else {
                    // Local lookup.
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("setApiBatchIteropInd", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // Retry when no servant is available.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // copy the arguments so the local call keeps pass-by-value semantics
                        Object copies[] = javax.rmi.CORBA.Util.copyObjects(new Object[] {connData, reposDatabase}, _orb());
                        // ConnData here is a local variable holding the copy of connData.
                        com.torsanor.cmx.server.datalayer.ConnectionData ConnData = (com.torsanor.cmx.server.datalayer.ConnectionData)copies[0];
                        // ReposDatabase here names a local variable holding the copy; it does not
                        // refer to the type.
                        com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase ReposDatabase = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)copies[1];
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        // The servant receives only copies.
                        servant.setApiBatchIteropInd(ConnData, ReposDatabase);
                        // Nothing to copy back.
                        return;
                    } catch (Throwable $e) {
                        // The exception is copied.
                        Object $exCopy = javax.rmi.CORBA.Util.copyObject($e, _orb());
                        // AccessException first, then DataAccessException, then ReposException.
                        if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$exCopy;
                        } else {
                            // Others are wrapped.
                            throw javax.rmi.CORBA.Util.wrapException((Throwable)$exCopy);
                        }
                    } finally {
                        // Paired with preinvoke.
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    // end setApiBatchIteropInd

    public void setZdtInd(com.torsanor.cmx.server.datalayer.ConnectionData connData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase reposDatabase) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        // Same shape as setApiBatchIteropInd under the operation setZdtInd: two arguments, no
        // return value, three declared exceptions in the same order.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    // Stays null on success.
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            // The name must match the preinvoke name.
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setZdtInd", true);
                            // connData first.
                            $out.write_value((java.io.Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // reposDatabase second.
                            $out.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                            // No return value to read.
                            _invoke($out);
                            // The finally still runs.
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            // Exception stream.
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            // Reads the id.
                            String $id = $in.read_string();
                            // AccessEx, then DataAccessEx, then ReposEx, else UnexpectedException.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            else
                                throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            // Retry after remarshal.
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        // Maps system exceptions.
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply.
                        _releaseReply($in);
                    }
                } else {
                    // Local lookup.
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("setZdtInd", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // Retry when no servant is available.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // copy the arguments so the local call keeps pass-by-value semantics
                        Object copies[] = javax.rmi.CORBA.Util.copyObjects(new Object[] {connData, reposDatabase}, _orb());
                        // Copy of connData.
                        com.torsanor.cmx.server.datalayer.ConnectionData ConnData = (com.torsanor.cmx.server.datalayer.ConnectionData)copies[0];
                        // Copy of reposDatabase, in a local variable named like the type.
                        com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase ReposDatabase = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)copies[1];
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        // The servant receives only copies.
                        servant.setZdtInd(ConnData, ReposDatabase);
                        // Nothing to copy back.
                        return;
                    } catch (Throwable $e) {
                        // The exception is copied.
                        Object $exCopy = javax.rmi.CORBA.Util.copyObject($e, _orb());
                        // Same exception order as on the remote path.
                        if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$exCopy;
                        } else {
                            // Others are wrapped.
                            throw javax.rmi.CORBA.Util.wrapException((Throwable)$exCopy);
                        }
                    } finally {
                        // Paired with preinvoke.
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            // Unchanged pass-through.
            throw rethrow$(undeclared$);
        }
    }

    // end setZdtInd

public ReposWorkflowEngine getWorkflowEngine(ReposDatabase reposDatabase)
	throws ReposException, DataAccessException, AccessException{

	// Fetches the ReposWorkflowEngine for reposDatabase; no ConnectionData is sent. The remote
	// block has no else: it always returns, throws or continues, so the local code after it runs
	// only when isLocal is true.
	try{
	    // retried after a remarshal request or when no local servant is available
	    while(true){
		// Remote branch.
		if(!Util.isLocal(this)){
		    // Null until a stream arrives.
		    org.omg.CORBA_2_3.portable.InputStream inputstream = null;
		    try{
			try{
			    // The name must match the preinvoke name below.
			    org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream)_request("getWorkflowEngine", true);
			    // reposDatabase is the only argument.
			    outputstream.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
			    // Sends and keeps the reply.
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)_invoke(outputstream);
			    // Reads the engine as a value.
			    return (ReposWorkflowEngine)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine")));
			} catch(org.omg.CORBA.portable.ApplicationException applicationexception) {
			    // Exception stream.
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
			    // Reads the id.
			    String s = inputstream.read_string();
			    // The three declared ids are tried in the order ReposEx, DataAccessEx, AccessEx.
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
				throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
				throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
				throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
			    // Unknown ids.
			    throw new UnexpectedException(s);
			} catch(org.omg.CORBA.portable.RemarshalException remarshalexception) {
			    // Retry after remarshal.
			    continue;
			}
		    } catch(org.omg.CORBA.SystemException systemexception1) {
			// Maps system exceptions.
			throw Util.mapSystemException(systemexception1);
		    } finally {
			// Releases the reply.
			_releaseReply(inputstream);
		    }
		}
		// Local lookup.
		org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("getWorkflowEngine", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
		// When servantobject is null the if body is skipped, the loop body ends, and the while
		// starts over.
		if(servantobject != null)
		    try{
			// The database is copied before the call.
			ReposDatabase reposdatabase1 = (ReposDatabase)Util.copyObject(reposDatabase, _orb());
			// Calls the servant with the copy.
			ReposWorkflowEngine reposworkflowengine = ((AdminLogin) servantobject.servant).getWorkflowEngine(reposdatabase1);
			// The engine is copied back.
			return (ReposWorkflowEngine)Util.copyObject(reposworkflowengine, _orb());
		    } catch(java.lang.Throwable throwable1) {
			// The exception is copied.
			Object throwable = Util.copyObject(throwable1, _orb());
			// ReposException, DataAccessException, AccessException, in that order.
			if(throwable instanceof ReposException)
			    throw (ReposException)throwable;
			if(throwable instanceof DataAccessException)
			    throw (DataAccessException)throwable;
			if(throwable instanceof AccessException)
			    throw (AccessException)throwable;
			// Others are wrapped.
			throw Util.wrapException((java.lang.Throwable)throwable);
		    } finally {
			// Paired with preinvoke.
			_servant_postinvoke(servantobject);
		    }
	    }
	} catch(java.lang.Throwable thrown) {
	    // Unchanged pass-through.
	    throw rethrow$(thrown);
	}
    }

/**
 * Void operation sending reposDatabase and reposWorkflowEngine; same layout and exception order as
 * getWorkflowEngine.
 */
public void setWorkflowEngine(ReposDatabase reposDatabase, ReposWorkflowEngine reposWorkflowEngine)
	throws ReposException, DataAccessException, AccessException{

	// The outer try covers the loop.
	try{
	    // retried after a remarshal request or when no local servant is available
	    while(true){
		// Remote branch.
		if(!Util.isLocal(this)){
		    // Stays null on success.
		    org.omg.CORBA_2_3.portable.InputStream inputstream = null;
		    try{
			try{
			    // The name must match the preinvoke name.
			    org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream)_request("setWorkflowEngine", true);
			    // reposDatabase first.
			    outputstream.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
			    // The engine is written second; the server reads it after the database.
			    outputstream.write_value((java.io.Serializable)reposWorkflowEngine, class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine")));
			    // No return value to read.
			    _invoke(outputstream);
			    // The finally still runs.
			    return;
			} catch(org.omg.CORBA.portable.ApplicationException applicationexception) {
			    // Exception stream.
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
			    // Reads the id.
			    String s = inputstream.read_string();
			    // ReposEx first.
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
				throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			    // DataAccessEx second.
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
				throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			    // AccessEx third.
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
				throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
			    // Unknown ids.
			    throw new UnexpectedException(s);
			} catch(org.omg.CORBA.portable.RemarshalException remarshalexception) {
			    // Retry after remarshal.
			    continue;
			}
		    } catch(org.omg.CORBA.SystemException systemexception1) {
			// Maps system exceptions.
			throw Util.mapSystemException(systemexception1);
		    } finally {
			// Releases the reply.
			_releaseReply(inputstream);
		    }
		}
		// Local path, reached only when isLocal is true.
		org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("setWorkflowEngine", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
		// A null servant skips the body and the loop repeats.
		if(servantobject != null)
		    try{
			// Both arguments are copied together, so an object shared between them stays shared in
			// the copies.
			Object aobj[] = Util.copyObjects(new Object[] {
			    reposDatabase, reposWorkflowEngine
			}, _orb());
			// Index 0 is the database copy.
			ReposDatabase reposdatabase1 = (ReposDatabase)aobj[0];
			// Index 1 is the engine copy.
			ReposWorkflowEngine reposworkflowengine1 = (ReposWorkflowEngine)aobj[1];
			((AdminLogin) servantobject.servant).setWorkflowEngine(reposdatabase1, reposworkflowengine1);
			// Nothing to copy back.
			return;
		    } catch(java.lang.Throwable throwable1) {
			// The exception is copied.
			Object throwable = Util.copyObject(throwable1, _orb());
			// ReposException first.
			if(throwable instanceof ReposException)
			    throw (ReposException)throwable;
			// DataAccessException second.
			if(throwable instanceof DataAccessException)
			    throw (DataAccessException)throwable;
			// AccessException third.
			if(throwable instanceof AccessException)
			    throw (AccessException)throwable;
			// Others are wrapped.
			throw Util.wrapException((java.lang.Throwable)throwable);
		    } finally {
			// Paired with preinvoke.
			_servant_postinvoke(servantobject);
		    }
	    }
	} catch(java.lang.Throwable thrown) {
	    // Unchanged pass-through.
	    throw rethrow$(thrown);
	}
    }

/**
 * Same flow as getWorkflowEngine under the operation getSecondaryWorkflowEngine, returning the
 * engine the server sends back for reposDatabase.
 */
public ReposWorkflowEngine getSecondaryWorkflowEngine(ReposDatabase reposDatabase)
	throws ReposException, DataAccessException, AccessException{

	// The outer try covers the loop.
	try{
	    // retried after a remarshal request or when no local servant is available
	    while(true){
		// Remote branch.
		if(!Util.isLocal(this)){
		    // Null until a stream arrives.
		    org.omg.CORBA_2_3.portable.InputStream inputstream = null;
		    try{
			try{
			    // The name must match the preinvoke name.
			    org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream)_request("getSecondaryWorkflowEngine", true);
			    // reposDatabase is the only argument.
			    outputstream.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
			    // Sends and keeps the reply.
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)_invoke(outputstream);
			    // Reads the engine value.
			    return (ReposWorkflowEngine)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine")));
			} catch(org.omg.CORBA.portable.ApplicationException applicationexception) {
			    // Exception stream.
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
			    // Reads the id.
			    String s = inputstream.read_string();
			    // ReposEx, then DataAccessEx, then AccessEx.
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
				throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
				throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
				throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
			    // Unknown ids.
			    throw new UnexpectedException(s);
			} catch(org.omg.CORBA.portable.RemarshalException remarshalexception) {
			    // Retry after remarshal.
			    continue;
			}
		    } catch(org.omg.CORBA.SystemException systemexception1) {
			// Maps system exceptions.
			throw Util.mapSystemException(systemexception1);
		    } finally {
			// Releases the reply.
			_releaseReply(inputstream);
		    }
		}
		// Local path, reached only when isLocal is true.
		org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("getSecondaryWorkflowEngine", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
		// A null servant lets the loop repeat.
		if(servantobject != null)
		    try{
			// The database is copied.
			ReposDatabase reposdatabase1 = (ReposDatabase)Util.copyObject(reposDatabase, _orb());
			// Calls the servant with the copy.
			ReposWorkflowEngine reposworkflowengine = ((AdminLogin) servantobject.servant).getSecondaryWorkflowEngine(reposdatabase1);
			// The engine is copied back.
			return (ReposWorkflowEngine)Util.copyObject(reposworkflowengine, _orb());
		    } catch(java.lang.Throwable throwable1) {
			// The exception is copied.
			Object throwable = Util.copyObject(throwable1, _orb());
			if(throwable instanceof ReposException)
			    throw (ReposException)throwable;
			if(throwable instanceof DataAccessException)
			    throw (DataAccessException)throwable;
			if(throwable instanceof AccessException)
			    throw (AccessException)throwable;
			// After the three declared types, the rest is wrapped.
			throw Util.wrapException((java.lang.Throwable)throwable);
		    } finally {
			// Paired with preinvoke.
			_servant_postinvoke(servantobject);
		    }
	    }
	} catch(java.lang.Throwable thrown) {
	    // Unchanged pass-through.
	    throw rethrow$(thrown);
	}
    }

    /**
     * Void operation sending rdb and rwe to setSecondaryWorkflowEngine; same layout and exception
     * order as setWorkflowEngine.
     */
    public void setSecondaryWorkflowEngine(com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb, com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine rwe) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
	{
		// The outer try covers the loop.
		try {
			// Retried when the ORB asks for remarshalling or no local servant is available.
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Stays null on success.
					InputStream in = null;
					try {
						try {
							// The name must match the preinvoke name.
							OutputStream out = (OutputStream)_request("setSecondaryWorkflowEngine", true);
							// rdb first.
							out.write_value((Serializable)rdb, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
							// rwe second.
							out.write_value((Serializable)rwe, (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine"))));
							// No return value to read.
							_invoke(out);
							// The finally still runs.
							return;
						} catch(ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							// Reads the exception id.
							String id = in.read_string();
							// ReposEx first.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							// DataAccessEx second.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							// AccessEx third.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							// Unknown ids.
							throw new UnexpectedException(id);
						} catch(RemarshalException ex) {
							// Retry after remarshal.
							continue;
						}
					} catch(SystemException ex) { 
						// Maps system exceptions.
						throw Util.mapSystemException(ex); 
					} finally {
						// Releases the reply.
						_releaseReply(in);
					}
				}
				// Local path, reached only when isLocal is true.
				ServantObject so = _servant_preinvoke("setSecondaryWorkflowEngine", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
				// A null servant lets the loop repeat.
				if(so != null) {
					try {
						// Both arguments copied together.
						Object args[] = Util.copyObjects(new Object[] {
							rdb,
							rwe
						}, _orb());
						// Copy of rdb.
						com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb2 = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[0];
						// Copy of rwe.
						com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine rwe2 = (com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine)args[1];
						((AdminLogin)so.servant).setSecondaryWorkflowEngine(rdb2, rwe2);
						// Nothing to copy back.
						return;
					} catch(Throwable ex) {
						// The exception is copied.
						Object exCopy = Util.copyObject(ex, _orb());
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
							throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						// After the three declared types, the rest is wrapped.
						throw Util.wrapException((Throwable)exCopy);
					} finally {
						// Paired with preinvoke.
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			// Unchanged pass-through.
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Void operation sending only rdb to updateOrsDatabaseDetails; ReposException and
     * DataAccessException are the two declared exceptions.
     */
    public void updateOrsDatabaseDetails(com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.access.DataAccessException
	{
		// The outer try covers the loop.
		try {
			// Retried when the ORB asks for remarshalling or no local servant is available.
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Stays null on success.
					InputStream in = null;
					try {
						try {
							// The name must match the preinvoke name.
							OutputStream out = (OutputStream)_request("updateOrsDatabaseDetails", true);
							// rdb is the only argument.
							out.write_value((Serializable)rdb, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
							// No return value to read.
							_invoke(out);
							// The finally still runs.
							return;
						} catch(ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							// Reads the exception id.
							String id = in.read_string();
							// ReposEx first.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							// DataAccessEx second.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							// Unknown ids, including AccessEx, which this method does not declare.
							throw new UnexpectedException(id);
						} catch(RemarshalException ex) {
							// Retry after remarshal.
							continue;
						}
					} catch(SystemException ex) { 
						// Maps system exceptions.
						throw Util.mapSystemException(ex); 
					} finally {
						// Releases the reply.
						_releaseReply(in);
					}
				}
				// Local path, reached only when isLocal is true.
				ServantObject so = _servant_preinvoke("updateOrsDatabaseDetails", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
				// A null servant lets the loop repeat.
				if(so != null) {
					try {
						// rdb is copied before the call.
						com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb2 = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)Util.copyObject(rdb, _orb());
						((AdminLogin)so.servant).updateOrsDatabaseDetails(rdb2);
						// Nothing to copy back.
						return;
					} catch(Throwable ex) {
						// The exception is copied.
						Object exCopy = Util.copyObject(ex, _orb());
						// ReposException first.
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						// DataAccessException second.
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
							throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
						// Others are wrapped.
						throw Util.wrapException((Throwable)exCopy);
					} finally {
						// Paired with preinvoke.
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			// Unchanged pass-through.
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Sends two Lists, rops then rtypes, with no ConnectionData, and returns a Result; three
     * exceptions are declared in the order ReposException, DataAccessException, AccessException.
     */
    public Result checkIfUserAssignedTask(List rops, List rtypes) throws ReposException, DataAccessException, AccessException
	{
		// The outer try covers the loop.
		try {
			// Retried when the ORB asks for remarshalling or no local servant is available.
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Null until a stream arrives.
					InputStream in = null;
					try {
						try {
							// The name must match the preinvoke name.
							OutputStream out = (OutputStream)_request("checkIfUserAssignedTask", true);
							// rops first, through writeAbstractObject because List is an
							// interface.
							Util.writeAbstractObject(out, rops);
							// rtypes second, in the same way.
							Util.writeAbstractObject(out, rtypes);
							in = (InputStream)_invoke(out);
							// Reads the Result.
							return (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
						} catch(ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							// Reads the exception id.
							String id = in.read_string();
							// ReposEx first.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							// DataAccessEx second.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							// AccessEx third.
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							// Unknown ids.
							throw new UnexpectedException(id);
						} catch(RemarshalException ex) {
							// Retry after remarshal.
							continue;
						}
					} catch(SystemException ex) { 
						// Maps system exceptions.
						throw Util.mapSystemException(ex); 
					} finally {
						// Releases the reply.
						_releaseReply(in);
					}
				}
				// Local path, reached only when isLocal is true.
				ServantObject so = _servant_preinvoke("checkIfUserAssignedTask", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
				// A null servant lets the loop repeat.
				if(so != null) {
					try {
						// Both lists copied together, so an element present in both stays shared
						// in the copies.
						Object args[] = Util.copyObjects(new Object[] {
							rops,
							rtypes
						}, _orb());
						// Copy of rops.
						List rops2 = (List)args[0];
						// Copy of rtypes.
						List rtypes2 = (List)args[1];
						// Calls with the copies and copies the Result back.
						return (Result)Util.copyObject(((AdminLogin)so.servant).checkIfUserAssignedTask(rops2, rtypes2), _orb());
					} catch(Throwable ex) {
						// The exception is copied.
						Object exCopy = Util.copyObject(ex, _orb());
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
							throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						// After the three declared types, the rest is wrapped.
						throw Util.wrapException((Throwable)exCopy);
					} finally {
						// Paired with preinvoke.
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			// Unchanged pass-through.
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Sends the String seed and returns nothing. The method declares the broad
     * java.lang.Exception, so on the local path almost any thrown object is passed on as a
     * declared exception.
     */
    public void createSeed(String seed) throws Exception {
        // The outer try covers the loop.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // Stays null on success.
                    InputStream in = null;

                    try {
                        // The name must match the preinvoke name.
                        OutputStream out = (OutputStream) this._request("createSeed", true);
                        // seed is the only argument.
                        out.write_value((Serializable) seed, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // No return value to read.
                        this._invoke(out);
                        // The finally still runs.
                        return;
                    } catch (ApplicationException appEx) {
                        // Nested try for decoding failures.
                        try {
                            in = (InputStream) appEx.getInputStream();
                            // Reads the exception id.
                            String _id = in.read_string();
                            // Only the id for java.lang.Exception itself is decoded; any id that
                            // differs from this string becomes UnexpectedException.
                            if (_id.equals("IDL:java/lang/Ex:1.0")) {
                                // Decodes and throws the Exception.
                                throw (Exception) in.read_value(class$java$lang$Exception != null ? class$java$lang$Exception : (class$java$lang$Exception = class$("java.lang.Exception")));
                            }

                            // Unknown ids.
                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            // Maps decoding failures.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        // Maps request failures.
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        // Releases the reply.
                        this._releaseReply(in);
                    }
                }

                // The remote block always returns, throws or continues, so this line runs only for
                // a local object.
                ServantObject so = this._servant_preinvoke("createSeed", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // A null servant lets the loop repeat.
                if (so != null) {
                    try {
                        // Casts the servant to the interface.
                        AdminLogin servant = (AdminLogin) so.servant;
                        // seed is a String and goes to the servant uncopied.
                        servant.createSeed(seed);
                        // Nothing to copy back.
                        return;
                    } catch (Throwable throwable) {
                        // The exception is copied.
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        // Every checked or unchecked Exception passes this test, so only an Error,
                        // or another Throwable that is not an Exception, reaches wrapException.
                        if (throwableCpy instanceof Exception) {
                            throw (Exception) throwableCpy;
                        }

                        // Wraps the remaining throwables.
                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        // Paired with preinvoke.
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            // Unchanged pass-through.
            throw rethrow$(unexpected);
        }
    }

    /**
     * Sends the String userTokenId and returns a List read as an abstract interface, so it may
     * come back as a value or as a remote reference. ReposException and DataAccessException are
     * declared.
     */
    public List findOrsConnectedApplications(String userTokenId) throws ReposException, DataAccessException {
        // The outer try covers the loop.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // Null until a stream arrives.
                    InputStream in = null;

                    try {
                        // The name must match the preinvoke name.
                        OutputStream out = (OutputStream) this._request("findOrsConnectedApplications", true);
                        // userTokenId is the only argument.
                        out.write_value((Serializable) userTokenId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        // read_abstract_interface reads a leading flag saying whether a reference
                        // or a value follows.
                        return (List) in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
                    } catch (ApplicationException appEx) {
                        // Nested try for decoding failures.
                        try {
                            in = (InputStream) appEx.getInputStream();
                            // Reads the exception id.
                            String _id = in.read_string();
                            // ReposEx first.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }

                            // DataAccessEx second.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }

                            // Unknown ids.
                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            // Maps decoding failures.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        // Maps request failures.
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        // Releases the reply.
                        this._releaseReply(in);
                    }
                }

                // Runs only for a local object.
                ServantObject so = this._servant_preinvoke("findOrsConnectedApplications", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // A null servant lets the loop repeat.
                if (so != null) {
                    try {
                        // Casts the servant to the interface.
                        AdminLogin servant = (AdminLogin) so.servant;
                        // The List from the servant is copied; userTokenId is passed uncopied.
                        return (List) Util.copyObject(servant.findOrsConnectedApplications(userTokenId), this._orb());
                    } catch (Throwable throwable) {
                        // The exception is copied.
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        // ReposException first.
                        if (throwableCpy instanceof ReposException) {
                            throw (ReposException) throwableCpy;
                        }

                        // DataAccessException second.
                        if (throwableCpy instanceof DataAccessException) {
                            throw (DataAccessException) throwableCpy;
                        }

                        // Others are wrapped.
                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        // Paired with preinvoke.
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            // Unchanged pass-through.
            throw rethrow$(unexpected);
        }
    }

    /**
     * Sends userID and tool and returns a Boolean object read as a value rather than a primitive,
     * so the reply can also be null.
     */
    public Boolean isUserAllowedToUseTool(String userID, String tool) throws AccessException {
        // The outer try covers the loop.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // Null until a stream arrives.
                    InputStream in = null;

                    try {
                        // The name must match the preinvoke name.
                        OutputStream out = (OutputStream) this._request("isUserAllowedToUseTool", true);
                        // userID first.
                        out.write_value((Serializable) userID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // tool second; the server reads the two Strings by position.
                        out.write_value((Serializable) tool, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        // Reads the Boolean value.
                        return (Boolean) in.read_value(class$java$lang$Boolean != null ? class$java$lang$Boolean : (class$java$lang$Boolean = class$("java.lang.Boolean")));
                    } catch (ApplicationException appEx) {
                        // Nested try for decoding failures.
                        try {
                            in = (InputStream) appEx.getInputStream();
                            // Reads the exception id.
                            String _id = in.read_string();
                            // Only AccessEx is decoded.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }

                            // Unknown ids.
                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            // Maps decoding failures.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        // Maps request failures.
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        // Releases the reply.
                        this._releaseReply(in);
                    }
                }

                // Runs only for a local object.
                ServantObject so = this._servant_preinvoke("isUserAllowedToUseTool", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // A null servant lets the loop repeat.
                if (so != null) {
                    try {
                        // Casts the servant to the interface.
                        AdminLogin servant = (AdminLogin) so.servant;
                        // Both Strings go in uncopied and the Boolean comes back uncopied; Boolean
                        // objects are immutable.
                        return servant.isUserAllowedToUseTool(userID, tool);
                    } catch (Throwable throwable) {
                        // The exception is copied.
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        // AccessException is rethrown as declared.
                        if (throwableCpy instanceof AccessException) {
                            throw (AccessException) throwableCpy;
                        }

                        // Others are wrapped.
                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        // Paired with preinvoke.
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            // Unchanged pass-through.
            throw rethrow$(unexpected);
        }
    }

    /**
     * No-argument query returning a Boolean; only the operation name is sent, and only
     * AccessException is declared.
     */
    public Boolean isKerberosDatabaseAuthenticationEnabled() throws AccessException {
        // The outer try covers the loop.
        try {
            // Loops until return or throw.
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // Null until a stream arrives.
                    InputStream in = null;

                    try {
                        // No arguments follow the name.
                        OutputStream out = (OutputStream) this._request("isKerberosDatabaseAuthenticationEnabled", true);
                        in = (InputStream) this._invoke(out);
                        // Reads the Boolean value.
                        return (Boolean) in.read_value(class$java$lang$Boolean != null ? class$java$lang$Boolean : (class$java$lang$Boolean = class$("java.lang.Boolean")));
                    } catch (ApplicationException appEx) {
                        // Nested try for decoding failures.
                        try {
                            in = (InputStream) appEx.getInputStream();
                            // Reads the exception id.
                            String _id = in.read_string();
                            // Only AccessEx is decoded.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }

                            // Unknown ids.
                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            // Maps decoding failures.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        // Maps request failures.
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        // Releases the reply.
                        this._releaseReply(in);
                    }
                }

                // Runs only for a local object.
                ServantObject so = this._servant_preinvoke("isKerberosDatabaseAuthenticationEnabled", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // A null servant lets the loop repeat.
                if (so != null) {
                    try {
                        AdminLogin servant = (AdminLogin) so.servant;
                        // The Boolean is returned as the servant gave it.
                        return servant.isKerberosDatabaseAuthenticationEnabled();
                    } catch (Throwable throwable) {
                        // The exception is copied.
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        // AccessException is rethrown as declared.
                        if (throwableCpy instanceof AccessException) {
                            throw (AccessException) throwableCpy;
                        }

                        // Others are wrapped.
                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        // Paired with preinvoke.
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            // Unchanged pass-through.
            throw rethrow$(unexpected);
        }
    }

  /**
   * This method is used to set the certificate for a particular user.
   * <p>
   * @param cData ConnectionData
   * @param reposuser ReposUser The user for whom you want to provision the Certificate
   * @param certificate byte[]   The certificate
   * @return result   Result object returned by the server
   * @exception ReposException Exception specific to repository transactions
   * @exception AccessException Exception specific to authorization of the operations                                    
   */
  public Result setUserCertificate(ConnectionData cData,ReposUser reposuser, byte[] certificate)
    throws ReposException, AccessException {try{
   // retried on remarshal requests and when no local servant is available
   while (true) {
    // Sends cData, reposuser and the certificate bytes, then reads a Result; ReposException is
    // tested before AccessException, and retries loop.
    if (!Util.isLocal(this)) {
      // Null until a stream arrives.
      InputStream in = null;
      // The outer try maps system exceptions from the inner one.
      try {
       try {
        // The name must match the preinvoke name.
        OutputStream out = (OutputStream)_request("setUserCertificate",true);
        
       // cData first.
       out.write_value((Serializable)cData,
                         class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
       // reposuser second.
       out.write_value((Serializable)reposuser,
                         class$com$delos$cmx$server$datalayer$repository$security$ReposUser == null ? (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")) : class$com$delos$cmx$server$datalayer$repository$security$ReposUser);
       // array$B holds the Class for byte[]; the whole array is written as one value after the
       // user.
       out.write_value((Serializable)certificate,
                         array$B == null ? (array$B = class$("[B")) : array$B);
 
        in = (InputStream)_invoke(out);
        // Reads the Result.
        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
        
       } catch (ApplicationException _ax) {
      	in = (InputStream)_ax.getInputStream();
        // Reads the exception id.
        String _id = in.read_string();
        // ReposEx first.
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        	throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
        // AccessEx second.
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
        // Unknown ids.
        throw new UnexpectedException(_id);
       } catch (RemarshalException _rm) {
        // Retry after remarshal.
        continue;
       }
      } catch (SystemException _sx) {
        // Maps system exceptions.
        throw Util.mapSystemException(_sx);
      } finally {
        // Releases the reply.
        _releaseReply(in);
      }
    } else {
      // Local lookup.
      ServantObject _so = _servant_preinvoke("setUserCertificate",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
      // Retry when no servant is available.
      if (_so == null)
        continue;
      try {
        // The byte array is copied along with the other two, so the servant cannot change the
        // caller's bytes.
        Object[] _args = Util.copyObjects(new Object[]{ cData,reposuser,certificate}, _orb());
        // Copy of cData.
        ConnectionData cData2 = (ConnectionData)_args[0];
       	// Copy of reposuser.
       	ReposUser reposuser2 = (ReposUser)_args[1];
        // Copy of the certificate array.
        byte[] certificate2 = (byte[])_args[2];
        // Calls the servant with the copies.
        Result _result = ((AdminLogin)_so.servant).setUserCertificate(cData2,reposuser2,certificate2);
        // The Result is copied back.
        return (Result)Util.copyObject(_result,_orb());
        
      } catch (Throwable _ex) {
        // The exception is copied.
        Object _ex_copy = Util.copyObject(_ex,_orb());
        
       // ReposException first.
       if (_ex_copy instanceof ReposException )
        throw (ReposException)_ex_copy;
       // AccessException second.
       if (_ex_copy instanceof AccessException )
        throw (AccessException)_ex_copy;
        
        // Others are wrapped.
        throw Util.wrapException((Throwable)_ex_copy);
      } finally {
        // Paired with preinvoke.
        _servant_postinvoke(_so);
      }
    }
   }
  }catch(Throwable t) {throw rethrow$(t);}}

  /**
   *	The method to find out if a Session is still Active or not
   *
   * @param sid  : The Session ID of the Login Session
   * @return boolean   : true if the Session is still valid
   * @exception AccessException Exception specific to authorization of the operations                                    
   */
  public boolean isMDMSessionValid(String sid)
    throws AccessException {try{
   // Sends sid and reads back a primitive boolean; on the local path the servant's answer is
   // returned directly because a primitive needs no copy.
   while (true) {
   // Remote branch.
   if (!Util.isLocal(this)) {
      // Null until a stream arrives.
      InputStream in = null;
      // The outer try maps system exceptions.
      try {
       try {
        // The name must match the preinvoke name.
        OutputStream out = (OutputStream)_request("isMDMSessionValid",true);
        
      // sid is the only argument.
      out.write_value((Serializable)sid,
                         class$java$lang$String == null ? (class$java$lang$String= class$("java.lang.String")) : class$java$lang$String);

        in = (InputStream)_invoke(out);
        // read_boolean matches the primitive return type, unlike isUserAllowedToUseTool, which
        // reads a Boolean value.
        return in.read_boolean();
        
       } catch (ApplicationException _ax) {
      	in = (InputStream)_ax.getInputStream();
        
        // Reads the exception id.
        String _id = in.read_string();
        // Only AccessEx is decoded.
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
        // Unknown ids.
        throw new UnexpectedException(_id);
       } catch (RemarshalException _rm) {
        // Retry after remarshal.
        continue;
       }
      } catch (SystemException _sx) {
        // Maps system exceptions.
        throw Util.mapSystemException(_sx);
      } finally {
        // Releases the reply.
        _releaseReply(in);
      }
    } else {
      // Local lookup.
      ServantObject _so = _servant_preinvoke("isMDMSessionValid",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
      // Retry when no servant is available.
      if (_so == null)
        continue;
      try {
        
		// sid is a String and the result a primitive, so neither is copied.
		return ((AdminLogin)_so.servant).isMDMSessionValid(sid);
        
      } catch (Throwable _ex) {
        // The exception is copied.
        Object _ex_copy = Util.copyObject(_ex,_orb());
       // AccessException is rethrown as declared.
       if (_ex_copy instanceof AccessException )
        throw (AccessException)_ex_copy;
        
        // Others are wrapped.
        throw Util.wrapException((Throwable)_ex_copy);
      } finally {
        // Paired with preinvoke.
        _servant_postinvoke(_so);
      }
    }
   }
  }catch(Throwable t) {throw rethrow$(t);}}

  /**
   *	The method to Invalidate Session.
   *
   * @param sid  : The Session ID of the Login Session
   * @exception AccessException Exception specific to authorization of the operations                                    
   */
  public void invalidateSession(String sid)
    throws AccessException {try{
   // Void operation sending sid to invalidateSession; only AccessException is declared, and
   // retries loop.
   while (true) {
   // Remote branch.
   if (!Util.isLocal(this)) {
      // Stays null on success.
      InputStream in = null;
      // The outer try maps system exceptions.
      try {
       try {
        // The name must match the preinvoke name.
        OutputStream out = (OutputStream)_request("invalidateSession",true);
        
       // sid is the only argument.
       out.write_value((Serializable)sid,
                         class$java$lang$String == null ? (class$java$lang$String= class$("java.lang.String")) : class$java$lang$String);

         // Nothing is read from the reply, so in stays null for the finally.
         _invoke(out);
         // The finally still runs.
         return;
        
       } catch (ApplicationException _ax) {
      	in = (InputStream)_ax.getInputStream();
        
        // Reads the exception id.
        String _id = in.read_string();
        // Only AccessEx is decoded.
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
        // Unknown ids.
        throw new UnexpectedException(_id);
       } catch (RemarshalException _rm) {
        // Retry after remarshal.
        continue;
       }
      } catch (SystemException _sx) {
        // Maps system exceptions.
        throw Util.mapSystemException(_sx);
      } finally {
        // Releases the reply.
        _releaseReply(in);
      }
    } else {
      // Local lookup.
      ServantObject _so = _servant_preinvoke("invalidateSession",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
      // Retry when no servant is available.
      if (_so == null)
        continue;
      try {
        
				((AdminLogin)_so.servant).invalidateSession(sid);
				// sid was passed uncopied; there is nothing to copy back.
				return;
        
      } catch (Throwable _ex) {
        // The exception is copied.
        Object _ex_copy = Util.copyObject(_ex,_orb());
       // AccessException is rethrown as declared.
       if (_ex_copy instanceof AccessException )
        throw (AccessException)_ex_copy;
        
        // Others are wrapped.
        throw Util.wrapException((Throwable)_ex_copy);
      } finally {
        // Paired with preinvoke.
        _servant_postinvoke(_so);
      }
    }
   }
  }catch(Throwable t) {throw rethrow$(t);}}

  /**
   *This method sets the timeout period for session.
   * 
   * @param  id :  String Session ID
   * @param  timeout :  the timeout period
   * @exception  AccessException Exception specific to authorization of the method. <br>
   */
  
 public void setSessionTimeout(String id,int timeout)
	throws AccessException {try{
	  // Void operation sending the String id and the int timeout; only AccessException is
	  // declared, and retries loop.
	  while (true) {
		// Remote branch.
		if (!Util.isLocal(this)) {
		  // Stays null on success.
		  InputStream in = null;
		  // The outer try maps system exceptions.
		  try {
		   try {
        		// The name must match the preinvoke name.
        		OutputStream out = (OutputStream)_request("setSessionTimeout",true);
		        // id first, as a String value.
		        out.write_value((Serializable)id,
		                         class$java$lang$String == null ? (class$java$lang$String= class$("java.lang.String")) : class$java$lang$String);
		        // timeout is a Java int sent as a 32-bit IDL long with its value unchanged, for
		        // example 30 goes out as 30.
		        out.write_long(timeout);
				// No return value to read.
				_invoke(out);
		        // The finally still runs.
		        return;
		        
		   } catch (ApplicationException _ax) {
		      	in = (InputStream)_ax.getInputStream();
		      	
		        // Reads the exception id.
		        String _id = in.read_string();
		        // Only AccessEx is decoded.
		        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
		        // Unknown ids.
		        throw new UnexpectedException(_id);
		   } catch (RemarshalException _rm) {
		        // Retry after remarshal.
		        continue;
		   }
		  } catch (SystemException _sx) {
		        // Maps system exceptions.
		        throw Util.mapSystemException(_sx);
		  } finally {
		        // Releases the reply.
		        _releaseReply(in);
		  }
		} else {
		      // Local lookup.
		      ServantObject _so = _servant_preinvoke("setSessionTimeout",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
		      // Retry when no servant is available.
		      if (_so == null)
		        continue;
		      try {
		        
		       ((AdminLogin)_so.servant).setSessionTimeout(id,timeout);
		       // The String and the int are passed as they are; nothing comes back to copy.
		       return;
		        
		      } catch (Throwable _ex) {
		        // The exception is copied.
		        Object _ex_copy = Util.copyObject(_ex,_orb());
		       // AccessException is rethrown as declared.
		       if (_ex_copy instanceof AccessException )
		        throw (AccessException)_ex_copy;
		        
		        // Others are wrapped.
		        throw Util.wrapException((Throwable)_ex_copy);
		      } finally {
		        // Paired with preinvoke.
		        _servant_postinvoke(_so);
		      }
		    }
	  }
	}catch(Throwable t) {throw rethrow$(t);}
}

    /**
     * Sends two Strings, s and s1, and a Serializable as a CORBA any, returning nothing. On the
     * local path postinvoke is placed differently: in a finally that guards only the exception
     * path, and again after the try for the normal path.
     */
    public void putSessionAttribute(String s, String s1, Serializable serializable) throws MDMSessionException
    {
      // The outer try covers the loop.
      try {
        // Loops until return or throw.
        while(true) {
          // Remote branch.
          if(!Util.isLocal(this)) {
            // Stays null on success.
            InputStream inputstream=null;
            // The outer try maps system exceptions.
            try {
              try {
                // The name must match the preinvoke name.
                OutputStream outputstream=(OutputStream)_request("putSessionAttribute",true);
                // s first.
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // s1 second.
                outputstream.write_value((java.io.Serializable)s1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // writeAny wraps the Serializable in an any, which carries its type with the
                // value, since the declared parameter type does not name the concrete class.
                Util.writeAny(outputstream,serializable);
                // No return value to read.
                _invoke(outputstream);
                // The finally still runs.
                return;
              } catch (ApplicationException applicationexception) {
                // Exception stream.
                inputstream=(InputStream)applicationexception.getInputStream();
                // Reads the exception id.
                String s2=inputstream.read_string();
                // MDMSessionException is the only declared exception.
                if(s2.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  // Unknown ids.
                  throw new UnexpectedException(s2);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              // Maps system exceptions.
              throw Util.mapSystemException(systemexception);
            } finally {
              // Releases the reply.
              _releaseReply(inputstream);
            }
          } else {
            // Local lookup.
            ServantObject servantobject=_servant_preinvoke("putSessionAttribute",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // Retry when no servant is available.
            if(servantobject==null) {
              continue;
            }
            // This try has no finally of its own; postinvoke is handled once on each path below.
            try {
              Serializable serializable3;
              // The attribute value is copied; the two Strings are not.
              serializable3=(Serializable)Util.copyObject(serializable,_orb());
              ((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).putSessionAttribute(s,s1,serializable3);
            } catch (Throwable throwable1) {
              // This inner try lets postinvoke run even though its body always throws.
              try {
                // The exception is copied.
                Object copied=Util.copyObject(throwable1,_orb());
                // MDMSessionException is rethrown as declared.
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  // Others are wrapped.
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                // Exception path: postinvoke runs here once, before the throw leaves the method.
                _servant_postinvoke(servantobject);
              }
            }
            // Normal path: reached only when the servant call returned without throwing, and
            // postinvoke runs exactly once here.
            _servant_postinvoke(servantobject);
            // Nothing to return for a void operation.
            return;
          }
        }
      } catch (Throwable throwable) {
        // Unchanged pass-through.
        throw rethrow$(throwable);
      }
    }

    /**
     * Void operation sending s and s1 to removeSessionAttribute, with the same postinvoke layout
     * as putSessionAttribute and MDMSessionException as the only declared exception.
     */
    public void removeSessionAttribute(String s, String s1) throws MDMSessionException
    {
      // The outer try covers the loop.
      try {
        // Loops until return or throw.
        while(true) {
          // Remote branch.
          if(!Util.isLocal(this)) {
            // Stays null on success.
            InputStream inputstream=null;
            try {
              try {
                // The name must match the preinvoke name.
                OutputStream outputstream=(OutputStream)_request("removeSessionAttribute",true);
                // s first.
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // s1 second.
                outputstream.write_value((java.io.Serializable)s1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // No return value to read.
                _invoke(outputstream);
                // The finally still runs.
                return;
              } catch (ApplicationException applicationexception) {
                // Exception stream.
                inputstream=(InputStream)applicationexception.getInputStream();
                // Reads the exception id.
                String s2=inputstream.read_string();
                // Only MDMSessionEx is decoded.
                if(s2.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  // Unknown ids.
                  throw new UnexpectedException(s2);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              // Maps system exceptions.
              throw Util.mapSystemException(systemexception);
            } finally {
              // Releases the reply.
              _releaseReply(inputstream);
            }
          } else {
            // Local lookup.
            ServantObject servantobject=_servant_preinvoke("removeSessionAttribute",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // Retry when no servant is available.
            if(servantobject==null) {
              continue;
            }
            // Both arguments are Strings, so nothing is copied before the call.
            try {
              ((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).removeSessionAttribute(s,s1);
            } catch (Throwable throwable1) {
              // Lets postinvoke run on the exception path.
              try {
                // The exception is copied.
                Object copied=Util.copyObject(throwable1,_orb());
                // MDMSessionException is rethrown as declared.
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  // Others are wrapped.
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                // Exception path: postinvoke runs once here.
                _servant_postinvoke(servantobject);
              }
            }
            // Normal path: postinvoke runs once here.
            _servant_postinvoke(servantobject);
            // Nothing to return.
            return;
          }
        }
      } catch (Throwable throwable) {
        // Unchanged pass-through.
        throw rethrow$(throwable);
      }
    }

    /**
     * Sends s and s1 and reads back a Serializable carried in a CORBA any; same postinvoke layout
     * as putSessionAttribute.
     */
    public Serializable getSessionAttribute(String s, String s1) throws MDMSessionException
    {
      // The outer try covers the loop.
      try {
        // Loops until return or throw.
        while(true) {
          // Remote branch.
          if(!Util.isLocal(this)) {
            // Null until a stream arrives.
            InputStream inputstream=null;
            try {
              try {
                // The name must match the preinvoke name.
                OutputStream outputstream=(OutputStream)_request("getSessionAttribute",true);
                // s first.
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // s1 second.
                outputstream.write_value((java.io.Serializable)s1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // Sends and keeps the reply.
                inputstream=(InputStream)_invoke(outputstream);
                // readAny reads the any the server wrote, and the value inside it is cast to
                // Serializable.
                return (Serializable)Util.readAny(inputstream);
              } catch (ApplicationException applicationexception) {
                // Exception stream.
                inputstream=(InputStream)applicationexception.getInputStream();
                // Reads the exception id.
                String s2=inputstream.read_string();
                // Only MDMSessionEx is decoded.
                if(s2.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  // Unknown ids.
                  throw new UnexpectedException(s2);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              // Maps system exceptions.
              throw Util.mapSystemException(systemexception);
            } finally {
              // Releases the reply.
              _releaseReply(inputstream);
            }
          } else {
            // Local lookup.
            ServantObject servantobject=_servant_preinvoke("getSessionAttribute",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // Retry when no servant is available.
            if(servantobject==null) {
              continue;
            }
            // Declared before the try so the value is still available after postinvoke has run.
            Serializable serializable;
            // The try covers the call and the copy of its result.
            try {
              // The Strings go in uncopied.
              Serializable serializable2 = ((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).getSessionAttribute(s,s1);
              // The returned value is copied so the caller does not share it with the servant.
              serializable = (Serializable)Util.copyObject(serializable2,_orb());
            } catch (Throwable throwable1) {
              // Lets postinvoke run on the exception path.
              try {
                // The exception is copied.
                Object copied=Util.copyObject(throwable1,_orb());
                // MDMSessionException is rethrown as declared.
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  // Others are wrapped.
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                // Exception path: postinvoke runs once here.
                _servant_postinvoke(servantobject);
              }
            }
            // Normal path: postinvoke runs once here, before the value is returned.
            _servant_postinvoke(servantobject);
            // Returns the copied value.
            return serializable;
          }
        }
      } catch (Throwable throwable) {
        // Unchanged pass-through.
        throw rethrow$(throwable);
      }
    }

    /**
     * Sends the String s and a BaseSecurityCredential and returns a String; same postinvoke layout
     * as putSessionAttribute, with MDMSessionException as the only declared exception.
     */
    public String getCSRFToken(String s, BaseSecurityCredential basesecuritycredential) throws MDMSessionException
    {
      // The outer try covers the loop.
      try {
        // Loops until return or throw.
        while(true) {
          // Remote branch.
          if(!Util.isLocal(this)) {
            // Null until a stream arrives.
            InputStream inputstream=null;
            try {
              try {
                // The name must match the preinvoke name.
                OutputStream outputstream=(OutputStream)_request("getCSRFToken",true);
                // s first.
                outputstream.write_value((java.io.Serializable)s,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                // The credential second, as a BaseSecurityCredential value.
                outputstream.write_value((java.io.Serializable)basesecuritycredential,class$com$quanotro$sam$BaseSecurityCredential!=null ? class$com$quanotro$sam$BaseSecurityCredential : (class$com$quanotro$sam$BaseSecurityCredential=class$("com.quanotro.sam.BaseSecurityCredential")));
                // Sends and keeps the reply.
                inputstream=(InputStream)_invoke(outputstream);
                // Reads the String value.
                return (String)inputstream.read_value(class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
              } catch (ApplicationException applicationexception) {
                // Exception stream.
                inputstream=(InputStream)applicationexception.getInputStream();
                // Reads the exception id.
                String s1=inputstream.read_string();
                // Only MDMSessionEx is decoded.
                if(s1.equals("IDL:com/torsanor/cmx/server/MDMSessionEx:1.0")) {
                  throw (MDMSessionException)inputstream.read_value(class$com$delos$cmx$server$MDMSessionException!=null ? class$com$delos$cmx$server$MDMSessionException : (class$com$delos$cmx$server$MDMSessionException=class$("com.torsanor.cmx.server.MDMSessionException")));
                } else {
                  // Unknown ids.
                  throw new UnexpectedException(s1);
                }
              } catch (RemarshalException remarshalexception) {
                // the request has to be sent again
                continue;
              }
            } catch (SystemException systemexception) {
              // Maps system exceptions.
              throw Util.mapSystemException(systemexception);
            } finally {
              // Releases the reply.
              _releaseReply(inputstream);
            }
          } else {
            // Local lookup.
            ServantObject servantobject=_servant_preinvoke("getCSRFToken",class$com$delos$cmx$server$admin$AdminLogin!=null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin=class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // Retry when no servant is available.
            if(servantobject==null) {
              continue;
            }
            // Declared before the try so the answer survives until after postinvoke.
            String s2;
            try {
              // The credential is copied; s is passed as it is.
              BaseSecurityCredential basesecuritycredential1=(BaseSecurityCredential)Util.copyObject(basesecuritycredential,_orb());
              // The returned String is kept without copying, as Strings are immutable.
              s2=((com.torsanor.cmx.server.admin.AdminLogin)servantobject.servant).getCSRFToken(s,basesecuritycredential1);
            } catch (Throwable throwable1) {
              // Lets postinvoke run on the exception path.
              try {
                // The exception is copied.
                Object copied=Util.copyObject(throwable1,_orb());
                // MDMSessionException is rethrown as declared.
                if(copied instanceof MDMSessionException) {
                  throw (MDMSessionException)copied;
                } else {
                  // Others are wrapped.
                  throw Util.wrapException((Throwable)copied);
                }
              } finally {
                // Exception path: postinvoke runs once here.
                _servant_postinvoke(servantobject);
              }
            }
            // Normal path: postinvoke runs once here.
            _servant_postinvoke(servantobject);
            // Returns the servant's answer.
            return s2;
          }
        }
      } catch (Throwable throwable) {
        // Unchanged pass-through.
        throw rethrow$(throwable);
      }
    }

    /**
     * Loads a class by its binary name for the caches above; a missing class is turned into
     * NoClassDefFoundError with the original message, so the failure is unchecked and needs no
     * throws clause at the call sites.
     */
    static Class class$(String s)
    {
        try
        {
            // Class.forName with one argument uses the class loader of this stub's class.
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Only the message is kept, not the ClassNotFoundException itself.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Rethrows any throwable unchanged without it having to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        // The cast to the type parameter T is unchecked and does nothing at run time, so the
        // original throwable is thrown as it is; the RuntimeException return type lets callers
        // write throw rethrow$(...) as the last statement of a method that must return a value.
        throw (T) thrown;
    }

}
