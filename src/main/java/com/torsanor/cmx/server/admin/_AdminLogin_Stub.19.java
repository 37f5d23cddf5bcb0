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
 * RMI-IIOP client stub for {@link AdminLogin}.
 */
public class _AdminLogin_Stub extends Stub 
  implements AdminLogin, Remote {
  
  /**
   * Lazily resolved class objects used for marshalling.
   */
  static Class class$java$lang$String;
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$admin$AdminLogin;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  /**
   * Cached Class object for byte[], filled in on first use by the null check at each call site.
   */
  static Class array$B;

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
    // Util.isLocal decides per call whether to use the collocated servant or marshal over IIOP;
    // the answer can change between passes of the loop.
    if (!Util.isLocal(this)) {
      InputStream in = null;
      try {
       try {
        OutputStream out = (OutputStream)_request("setUserCertificate",true);
        
       // Arguments are written in the order of the remote signature, and the server reads them in
       // that same order; changing the order breaks the call.
       out.write_value((Serializable)cData,
                         class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
       out.write_value((Serializable)reposuser,
                         class$com$delos$cmx$server$datalayer$repository$security$ReposUser == null ? (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")) : class$com$delos$cmx$server$datalayer$repository$security$ReposUser);
       // The certificate is sent as a value of type byte[] ("[B"), not as a raw octet sequence.
       out.write_value((Serializable)certificate,
                         array$B == null ? (array$B = class$("[B")) : array$B);
 
        in = (InputStream)_invoke(out);
        // The Result is read as a valuetype of the declared class, which is looked up once and
        // cached in the static field.
        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
        
       } catch (ApplicationException _ax) {
      	in = (InputStream)_ax.getInputStream();
        // The reply of a user exception starts with its repository ID string; the value that
        // follows is read only after the ID has been matched to a known type.
        String _id = in.read_string();
        // The ID strings must match the repository IDs the server writes for ReposException and
        // AccessException exactly; an unmatched ID becomes an UnexpectedException carrying that
        // ID.
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        	throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
        throw new UnexpectedException(_id);
       } catch (RemarshalException _rm) {
        // A RemarshalException means the request must be sent again, for example after a location
        // forward, so the whole call is rebuilt on the next loop pass.
        continue;
       }
      } catch (SystemException _sx) {
        // CORBA system exceptions are turned into RemoteException subclasses so callers deal with
        // RMI types, not CORBA ones.
        throw Util.mapSystemException(_sx);
      } finally {
        // The reply stream is released on every exit path, including when in is still null because
        // the request failed before a reply arrived.
        _releaseReply(in);
      }
    } else {
      // The local branch also loops: a null ServantObject means the servant is not usable in this
      // ORB right now, so the call is retried and may go remote on the next pass.
      ServantObject _so = _servant_preinvoke("setUserCertificate",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
      if (_so == null)
        continue;
      try {
        // Arguments are copied through the ORB before the local call so the servant gets the same
        // pass-by-value semantics as a remote call; the caller's ConnectionData, ReposUser and
        // byte array are not handed over directly.
        Object[] _args = Util.copyObjects(new Object[]{ cData,reposuser,certificate}, _orb());
        ConnectionData cData2 = (ConnectionData)_args[0];
       	ReposUser reposuser2 = (ReposUser)_args[1];
        byte[] certificate2 = (byte[])_args[2];
        Result _result = ((AdminLogin)_so.servant).setUserCertificate(cData2,reposuser2,certificate2);
        // The result is copied too, so the caller never shares the servant's Result instance, just
        // as when it comes back over the wire.
        return (Result)Util.copyObject(_result,_orb());
        
      } catch (Throwable _ex) {
        // The exception is copied before it is tested, so the instanceof checks below test the
        // copy, and only the copy is thrown to the caller.
        Object _ex_copy = Util.copyObject(_ex,_orb());
        
       if (_ex_copy instanceof ReposException )
        throw (ReposException)_ex_copy;
       if (_ex_copy instanceof AccessException )
        throw (AccessException)_ex_copy;
        
        // Anything that is not a declared checked exception is wrapped, so callers only see
        // ReposException, AccessException or an unchecked or remote exception.
        throw Util.wrapException((Throwable)_ex_copy);
      } finally {
        // Post-invoke must always pair with a successful pre-invoke; the null case above continues
        // before the try, so it never reaches here.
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
   while (true) {
   if (!Util.isLocal(this)) {
      InputStream in = null;
      try {
       try {
        OutputStream out = (OutputStream)_request("isMDMSessionValid",true);
        
      out.write_value((Serializable)sid,
                         class$java$lang$String == null ? (class$java$lang$String= class$("java.lang.String")) : class$java$lang$String);

        in = (InputStream)_invoke(out);
        return in.read_boolean();
        
       } catch (ApplicationException _ax) {
      	in = (InputStream)_ax.getInputStream();
        
        String _id = in.read_string();
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
        throw new UnexpectedException(_id);
       } catch (RemarshalException _rm) {
        continue;
       }
      } catch (SystemException _sx) {
        throw Util.mapSystemException(_sx);
      } finally {
        _releaseReply(in);
      }
    } else {
      ServantObject _so = _servant_preinvoke("isMDMSessionValid",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
      if (_so == null)
        continue;
      try {
        
		// Only a String is passed here and a boolean returned, so no argument or result copy is
		// made on the local path.
		boolean  _result = ((AdminLogin)_so.servant).isMDMSessionValid(sid);
        return _result;
        
      } catch (Throwable _ex) {
        Object _ex_copy = Util.copyObject(_ex,_orb());
       if (_ex_copy instanceof AccessException )
        throw (AccessException)_ex_copy;
        
        throw Util.wrapException((Throwable)_ex_copy);
      } finally {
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
   while (true) {
   if (!Util.isLocal(this)) {
      InputStream in = null;
      try {
       try {
        OutputStream out = (OutputStream)_request("invalidateSession",true);
        
       out.write_value((Serializable)sid,
                         class$java$lang$String == null ? (class$java$lang$String= class$("java.lang.String")) : class$java$lang$String);

         // invalidateSession returns nothing, so the reply stream is not read; reaching return
         // means the server finished without a user exception.
         _invoke(out);
         return;
        
       } catch (ApplicationException _ax) {
      	in = (InputStream)_ax.getInputStream();
        
        String _id = in.read_string();
        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
        throw new UnexpectedException(_id);
       } catch (RemarshalException _rm) {
        continue;
       }
      } catch (SystemException _sx) {
        throw Util.mapSystemException(_sx);
      } finally {
        _releaseReply(in);
      }
    } else {
      ServantObject _so = _servant_preinvoke("invalidateSession",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
      if (_so == null)
        continue;
      try {
        
				((AdminLogin)_so.servant).invalidateSession(sid);
				return;
        
      } catch (Throwable _ex) {
        Object _ex_copy = Util.copyObject(_ex,_orb());
       if (_ex_copy instanceof AccessException )
        throw (AccessException)_ex_copy;
        
        throw Util.wrapException((Throwable)_ex_copy);
      } finally {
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
	  while (true) {
		if (!Util.isLocal(this)) {
		  InputStream in = null;
		  try {
		   try {
        		OutputStream out = (OutputStream)_request("setSessionTimeout",true);
		        out.write_value((Serializable)id,
		                         class$java$lang$String == null ? (class$java$lang$String= class$("java.lang.String")) : class$java$lang$String);
		        // The int timeout is written as an IDL long, which is 32 bits and so matches the
		        // Java int range exactly.
		        out.write_long(timeout);
				_invoke(out);
		        return;
		        
		   } catch (ApplicationException _ax) {
		      	in = (InputStream)_ax.getInputStream();
		      	
		        String _id = in.read_string();
		        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
		        throw new UnexpectedException(_id);
		   } catch (RemarshalException _rm) {
		        continue;
		   }
		  } catch (SystemException _sx) {
		        throw Util.mapSystemException(_sx);
		  } finally {
		        _releaseReply(in);
		  }
		} else {
		      ServantObject _so = _servant_preinvoke("setSessionTimeout",class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")):class$com$delos$cmx$server$admin$AdminLogin );
		      if (_so == null)
		        continue;
		      try {
		        
		       ((AdminLogin)_so.servant).setSessionTimeout(id,timeout);
		       return;
		        
		      } catch (Throwable _ex) {
		        Object _ex_copy = Util.copyObject(_ex,_orb());
		       if (_ex_copy instanceof AccessException )
		        throw (AccessException)_ex_copy;
		        
		        throw Util.wrapException((Throwable)_ex_copy);
		      } finally {
		        _servant_postinvoke(_so);
		      }
		    }
	  }
	}catch(Throwable t) {throw rethrow$(t);}
}
}
