/*
 * Client proxy for the Audit interface over RMI-IIOP. insert checks whether the target is in this
 * process: if not, it marshals the connection and record into a request and reads the returned
 * rowid string; if so, it calls the servant directly with copies of the arguments. Class objects
 * needed for marshalling are resolved by name on first use and kept in static fields. Remote
 * application errors with the SipException id come back as SipException, other ids become
 * UnexpectedException, and rethrow lets any throwable leave the method without being declared.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.quanotro.common.SipException;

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

public class _Audit_Stub extends Stub implements Audit, Remote  {

	
	/**
	 * Repository ids this stub reports through _ids.
	 */
	private static final String[] _type_ids = { 
		    "RMI:com.quanotro.mrm.server.audit.Audit:0000000000000000"
		  };

	public String[] _ids() {
		return _type_ids;
	}
	public String insert(ConnectionData conn, ReposAuditDataObject audit) throws SipException   {
		  try {
		    if (!Util.isLocal(this)) {
		      InputStream in = null;
		      try {
		        // The true argument asks for a reply, which carries the rowid.
		        OutputStream out = (OutputStream) _request( "insert", true);
		        out.write_value((Serializable) conn, ((connectionDataClass != null)
		              ? connectionDataClass : (connectionDataClass = classForName(
		              "com.torsanor.cmx.server.datalayer.ConnectionData"))));
		        Util.writeAbstractObject( out, audit);
		        in = (InputStream) _invoke( out);
		        return ((String) in.read_value(( (stringClass != null) ? stringClass 
		                          : (stringClass = classForName( "java.lang.String")))));
		      } catch (ApplicationException ex) {
		        try {
		          in = (InputStream) ex.getInputStream();
		          String id = in.read_string();
		          // Only this repository id is unmarshalled as SipException; any other id is
		          // reported as UnexpectedException.
		          if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
		            throw (SipException)in.read_value(( (sipExceptionClass != null) ? sipExceptionClass 
		                        : (sipExceptionClass = classForName(
		                        "com.quanotro.common.SipException"))));
		          throw new UnexpectedException(id);
		        } catch (SystemException systemEx) { throw Util.mapSystemException(systemEx);
				}
		      } catch (RemarshalException ex) {
		        // A remarshal request repeats the whole call from the start.
		        return insert(conn, audit);
		      } catch (SystemException systemEx) {
		        throw Util.mapSystemException(systemEx);
		      } finally { 
		        _releaseReply(in);
		      }
		    } else {
		      ServantObject servantObj = _servant_preinvoke("insert", ( (auditClass != null)
		            ? auditClass : (auditClass = classForName(
		            "com.quanotro.mrm.server.audit.Audit"))));
		      // With no local servant available, insert is called again and re-checks whether the
		      // target is local.
		      if (servantObj == null) return insert(conn, audit );
		    try {
		        // Copying keeps by-value semantics, so the servant cannot change the caller's
		        // objects.
		        Object[] args = Util.copyObjects( new Object[] { conn, audit }, _orb());
		        return ((Audit) servantObj.servant).insert(( (ConnectionData) args[0]), 
		                           ((ReposAuditDataObject) args[1]));
		      } catch (Throwable ex) {
		        // The exception is copied the same way before SipException is separated from the
		        // others.
		        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		        if (exCopy instanceof SipException)
		          throw (SipException)exCopy;
		        throw Util.wrapException(exCopy);
		      }
		      finally { _servant_postinvoke(servantObj); }
		    }
		  } catch (Throwable undeclared) {
		    throw rethrow(undeclared);
		  }
		  }
	/**
	 * Filled on first use through classForName and reused afterwards.
	 */
	static Class connectionDataClass;
	static Class stringClass;
	static Class sipExceptionClass;
	static Class auditClass;

	// Resolves a class by name, failing with NoClassDefFoundError
	static Class classForName(String className) {
	    try {
		return Class.forName(className);
	    } catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	    }
	}

	// Rethrows any throwable unchecked, including checked remote exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


}
