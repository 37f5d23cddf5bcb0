package com.torsanor.cmx.server.admin.physical;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.sql.SQLException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * This is the client-side proxy for AdminSchema. Each method sends the call to a remote object, or
 * to a local one when the servant is in this ORB, and gives back results and declared exceptions
 * as the interface defines them.
 */
public class _AdminSchema_Stub extends Stub
    implements AdminSchema, Remote
{
  /**
   * The declared exceptions are the only checked types rebuilt from a reply. Adding one to the
   * interface means adding a matching id check here and an instanceof check in the local branch.
   */
  public int getRuleNameSize( ConnectionData connData )
    throws AccessException,
           DataAccessException,
           SQLException,
           ReposException
  {
    try {
      while(true) {
        // The remote path marshals the call over IIOP. The else branch calls the servant directly
        // when it lives in this ORB.
        if (!Util.isLocal (this)) {
          InputStream $in = null;
          try {
            try {
              // The operation name must equal the name the server-side tie dispatches on. The true
              // flag asks for a reply, because this call returns a value.
              OutputStream $out = (OutputStream) _request("getRuleNameSize", true);
              // The argument is written as a value type, so its full state is sent, not a
              // reference to it.
              $out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              $in = (InputStream) _invoke($out);
              // An IDL long is 32 bits, which matches a Java int. The result is read in the same
              // order and with the same type the server wrote it.
              int $result = $in.read_long();
              return $result;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream ();
              // The reply of a user exception starts with its repository id string, and the
              // marshalled value follows it. The id must be read first, because it decides which
              // class to read the value as.
              String _id = $in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                throw (AccessException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
              } else {
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                  throw (DataAccessException)$in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                } else {
                  if (_id.equals("IDL:java/sql/SQLEx:1.0")) {
                    throw (SQLException)$in.read_value((class$java$sql$SQLException != null ? class$java$sql$SQLException : (class$java$sql$SQLException=class$("java.sql.SQLException"))));
                  } else {
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                      throw (ReposException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    } else {
                      // An id that matches none of the declared exceptions is reported with the id
                      // as its message, so a server-side exception type unknown here still
                      // surfaces.
                      throw new java.rmi.UnexpectedException(_id);
                    }}}}
            } catch ( RemarshalException $rm) {
              // The ORB asked for the request to be sent again, for example after a forward. The
              // loop builds a new request from the start, and the finally block still releases the
              // old reply.
              continue;
            } finally {
              // $in is still null if the failure came before a reply was read. The release runs on
              // every exit path, including return and rethrow.
              _releaseReply($in);
            }
          } catch (SystemException ex) {
            // CORBA system exceptions, such as communication failures, are turned into java.rmi
            // exceptions, so callers see RMI-style errors rather than CORBA types.
            throw Util.mapSystemException(ex);
          }
        } else {
          ServantObject $so = _servant_preinvoke("getRuleNameSize", (class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema=class$("com.torsanor.cmx.server.admin.physical.AdminSchema"))));
          // A null servant means the local call cannot be made now. The loop goes round again and
          // checks Util.isLocal afresh, which may switch to the remote path.
          if ($so == null) 
            continue;
          try {
            // The servant runs in this JVM, so the argument is copied through the ORB first. The
            // server side then gets value semantics, as if the call went over the wire, and cannot
            // change the caller's object.
            com.torsanor.cmx.server.datalayer.ConnectionData connDataCopy=(com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(connData, _orb());
            return ((AdminSchema)$so.servant).getRuleNameSize(connDataCopy);
          } catch (Throwable $ex) {
            // Exceptions are copied back for the same reason arguments are copied in. The caller
            // gets its own instance, never the servant's object.
            java.lang.Object $excopy = Util.copyObject($ex, _orb());
            if ($excopy instanceof AccessException) throw (AccessException)$excopy;
            if ($excopy instanceof DataAccessException) throw (DataAccessException)$excopy;
            if ($excopy instanceof java.sql.SQLException) throw (SQLException)$excopy;
            if ($excopy instanceof ReposException) throw (ReposException)$excopy;
            // Anything not declared by the interface method is wrapped, not thrown as is.
            throw Util.wrapException((Throwable) $excopy);
          }
          finally {
            // Every successful _servant_preinvoke must be matched by this call, whether the
            // servant returns or throws.
            _servant_postinvoke($so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * The method has the same call flow as getRuleNameSize, with two arguments and a boolean result.
   */
  public boolean tableHasData( ConnectionData connData,
                            ReposTable table )
    throws ReposException,
           AccessException,
           DataAccessException
  {
    try {
      while(true) {
        if (!Util.isLocal (this)) {
          InputStream $in = null;
          try {
            try {
              OutputStream $out = (OutputStream) _request("tableHasData", true);
              // Arguments are written in the order of the method's parameters. The server reads
              // them back in that same order.
              $out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              $out.write_value((Serializable) table, (class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable=class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable"))));
              $in = (InputStream) _invoke($out);
              boolean $result = $in.read_boolean();
              return $result;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream ();
              String _id = $in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (ReposException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              } else {
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                  throw (AccessException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                } else {
                  if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                    throw (DataAccessException)$in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                  } else {
                    throw new java.rmi.UnexpectedException(_id);}}}
            } catch ( RemarshalException $rm) {
              continue;
            } finally {
              _releaseReply($in);
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          ServantObject $so = _servant_preinvoke("tableHasData", (class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema=class$("com.torsanor.cmx.server.admin.physical.AdminSchema"))));
          if ($so == null) 
            continue;
          try {
            // Both arguments are copied in one call, not one at a time, so that an object
            // reachable from both keeps a single shared copy on the servant side.
            java.lang.Object [] $objs = Util.copyObjects(new java.lang.Object [] { connData, table }, _orb());
            ConnectionData connDataCopy = (ConnectionData) $objs[0];
            ReposTable tableCopy = (ReposTable) $objs[1];
            return ((AdminSchema)$so.servant).tableHasData(connDataCopy, tableCopy);
          } catch (Throwable $ex) {
            java.lang.Object $excopy = Util.copyObject($ex, _orb());
            if ($excopy instanceof ReposException) throw (ReposException)$excopy;
            if ($excopy instanceof AccessException) throw (AccessException)$excopy;
            if ($excopy instanceof DataAccessException) throw (DataAccessException)$excopy;
            throw Util.wrapException((Throwable) $excopy);
          }
          finally {
            _servant_postinvoke($so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * The method has the same call flow as getRuleNameSize. Only ReposException and
   * DataAccessException are rebuilt as checked exceptions.
   */
  public boolean userCanDropColumns( ConnectionData connData )
    throws ReposException,
           DataAccessException
  {
    try {
      while(true) {
        if (!Util.isLocal (this)) {
          InputStream $in = null;
          try {
            try {
              OutputStream $out = (OutputStream) _request("userCanDropColumns", true);
              $out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
              $in = (InputStream) _invoke($out);
              boolean $result = $in.read_boolean();
              return $result;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream ();
              String _id = $in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                throw (ReposException)$in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
              } else {
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                  throw (DataAccessException)$in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                } else {
                  throw new java.rmi.UnexpectedException(_id);}}
            } catch ( RemarshalException $rm) {
              continue;
            } finally {
              _releaseReply($in);
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          ServantObject $so = _servant_preinvoke("userCanDropColumns", (class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema=class$("com.torsanor.cmx.server.admin.physical.AdminSchema"))));
          if ($so == null) 
            continue;
          try {
            com.torsanor.cmx.server.datalayer.ConnectionData connDataCopy=(com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(connData, _orb());
            return ((AdminSchema)$so.servant).userCanDropColumns(connDataCopy);
          } catch (Throwable $ex) {
            java.lang.Object $excopy = Util.copyObject($ex, _orb());
            if ($excopy instanceof ReposException) throw (ReposException)$excopy;
            if ($excopy instanceof DataAccessException) throw (DataAccessException)$excopy;
            throw Util.wrapException((Throwable) $excopy);
          }
          finally {
            _servant_postinvoke($so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

 /**
  * The cached Class objects are null until a method first needs them. Each one is then filled on
  * use and reused on later calls.
  */
 static Class   class$com$delos$cmx$server$datalayer$ConnectionData;
 static Class   class$com$delos$cmx$server$datalayer$repository$ReposException;
 static Class   class$com$delos$cmx$server$datalayer$repository$security$AccessException;
 static Class   class$com$delos$cmx$server$admin$physical$AdminSchema;
 static Class   class$com$delos$cmx$server$datalayer$access$DataAccessException;
 static Class   class$com$delos$cmx$server$datalayer$repository$table$ReposTable;
 static Class   class$java$sql$SQLException;
}
