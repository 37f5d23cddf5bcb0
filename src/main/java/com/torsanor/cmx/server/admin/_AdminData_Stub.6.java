package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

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
 * Client-side RMI-IIOP stub for AdminData. Every method uses the same pattern: marshal over IIOP
 * when the target is remote, otherwise call the colocated servant directly with copied arguments.
 * The static Class fields below are filled lazily on first use and then reused.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote {
  static Class class$com$delos$cmx$server$datalayer$ConnectionData;
  static Class class$com$delos$cmx$server$admin$Result;
  static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
  static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
  static Class class$com$delos$cmx$server$admin$AdminData;
  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
  static Class class$com$delos$cmx$server$admin$QueryResult;
  static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
  static Class class$java$lang$String;
  static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
  static Class class$com$delos$cmx$server$datalayer$access$ObjectDataObject;

  public ObjectDataObject getColumnLookupValue(ConnectionData connectionData, ReposColumn column, Object value) throws AccessException, DataAccessException {
    // undeclared checked exceptions (e.g. mapped RemoteExceptions) are rethrown unchecked
    try {
      // Loops until a reply or an exception ends the call. A RemarshalException restarts the loop,
      // and so does a null servant from _servant_preinvoke; Util.isLocal is then checked again,
      // because the target may no longer be local.
      while (true) {
        if (!(Util.isLocal(this))) {
          InputStream inputStream = null;
          try {
            try {
              // The operation name must match the name the server-side tie dispatches on. The
              // second argument asks for a reply.
              OutputStream outputStream = (OutputStream)_request("getColumnLookupValue", true);
              // Arguments are written in declaration order. The server reads them back in the same
              // order, so adding or reordering parameters must change both sides together.
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              outputStream.write_value((Serializable)column, (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
              // The declared type is Object, so the value is written as a CORBA any that carries
              // its own type information.
              Util.writeAny(outputStream, value);
              inputStream = (InputStream)_invoke(outputStream);
              // Read as an abstract interface, so the server may return either a remote reference
              // or a serialized value.
              return (ObjectDataObject)inputStream.read_abstract_interface((class$com$delos$cmx$server$datalayer$access$ObjectDataObject != null) ? class$com$delos$cmx$server$datalayer$access$ObjectDataObject : (class$com$delos$cmx$server$datalayer$access$ObjectDataObject = class$("com.torsanor.cmx.server.datalayer.access.ObjectDataObject")));
            } catch (ApplicationException applicationException) {
              // A declared exception arrives as a repository id string followed by the marshalled
              // exception value. The id must be read first.
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              // These ids must exactly equal the ids the server writes for each exception type, or
              // the exception falls through to UnexpectedException.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw ((AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw ((DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));

              // An id not declared by this method is reported by name only; its body is not read.
              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
              // the request has to be sent again
              continue;
            }
          } catch (SystemException systemException) {
            // CORBA system exceptions, such as communication failures, are converted to their RMI
            // RemoteException equivalents.
            throw Util.mapSystemException(systemException);
          } finally {
            // Runs on every exit path, including a resend, so that each reply stream is released
            // before the next attempt.
            _releaseReply(inputStream);
          }
        }
        // Local path. A null result means the servant cannot be called in this process right now.
        ServantObject servantObject = _servant_preinvoke("getColumnLookupValue", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));

        if (servantObject != null) {
          try {
            // Arguments are copied in one call so that aliasing between them survives. Without the
            // copy, the servant could mutate the caller's objects, which would break pass-by-value
            // semantics.
            Object[] copies = Util.copyObjects(new Object[]{connectionData, column, value}, _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            ReposColumn columnCopy = (ReposColumn)copies[1];
            Object valueCopy = copies[2];
            // The result is copied too, so the caller never shares state with the servant.
            return ((ObjectDataObject)Util.copyObject(((AdminData)servantObject.servant).getColumnLookupValue(connectionDataCopy, columnCopy, valueCopy), _orb()));
          } catch (Throwable throwable) {
            // Exceptions are copied for the same reason before the declared types are rethrown
            // unchanged.
            Object exceptionCopy = Util.copyObject(throwable, _orb());
            if (exceptionCopy instanceof AccessException)
              throw (AccessException)exceptionCopy;
            if (exceptionCopy instanceof DataAccessException)
              throw (DataAccessException)exceptionCopy;
            // Any other throwable is wrapped or rethrown through Util.wrapException, so a declared
            // checked type never reaches this line.
            throw Util.wrapException((Throwable)exceptionCopy);
          } finally {
            // Must always pair with the preceding _servant_preinvoke, including when the servant
            // throws.
            _servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same remote/local pattern as getColumnLookupValue, with a single argument and a value-type
   * Result.
   */
  public Result getTablesForDataAdmin(ConnectionData connectionData) throws AccessException, ReposException
  {
    try {
      while (true) {
        if (!(Util.isLocal(this))) {
          InputStream inputStream = null;
          try {
            try {
              OutputStream outputStream = (OutputStream)_request("getTablesForDataAdmin", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              inputStream = (InputStream)_invoke(outputStream);
              // Result is read as a value type, so the caller always gets a copy, never a remote
              // reference.
              return (Result)inputStream.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw ((AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

              // Here the second declared exception is ReposException instead of
              // DataAccessException.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
              // Resends the whole request after the ORB asks for remarshalling.
              continue;
            }
          } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
          } finally {
            _releaseReply(inputStream);
          }
        }
        ServantObject servantObject = _servant_preinvoke("getTablesForDataAdmin", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));

        if (servantObject != null) {
          try {
            // With only one argument there is no aliasing to preserve, so a single copyObject is
            // enough.
            ConnectionData connectionDataCopy = (ConnectionData)Util.copyObject(connectionData, _orb());
            return ((Result)Util.copyObject(((AdminData)servantObject.servant).getTablesForDataAdmin(connectionDataCopy), _orb()));
          } catch (Throwable throwable) {
            Object exceptionCopy = Util.copyObject(throwable, _orb());
            if (exceptionCopy instanceof AccessException)
              throw (AccessException)exceptionCopy;
            if (exceptionCopy instanceof ReposException)
              throw (ReposException)exceptionCopy;
            throw Util.wrapException((Throwable)exceptionCopy);
          } finally {
            _servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Takes seven parameters; declares AccessException, DataAccessException and ReposException.
   */
  public QueryResult queryRelatedXrefRecords(ConnectionData connectionData, ReposPackage reposPackage, String stringArg, int intArg1, int intArg2, boolean boolArg1, boolean boolArg2)
    throws AccessException, DataAccessException, ReposException
  {
    try {
      while (true) {
        if (!(Util.isLocal(this))) {
          InputStream inputStream = null;
          try {
            try {
              OutputStream outputStream = (OutputStream)_request("queryRelatedXrefRecords", true);
              outputStream.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              outputStream.write_value((Serializable)reposPackage, (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
              // The String is written as a value type, so null is allowed on the wire.
              outputStream.write_value(stringArg, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              // write_long writes an IDL long, which is 32 bits and holds the full Java int range.
              // The two ints and two booleans must keep this order.
              outputStream.write_long(intArg1);
              outputStream.write_long(intArg2);
              outputStream.write_boolean(boolArg1);
              outputStream.write_boolean(boolArg2);
              inputStream = (InputStream)_invoke(outputStream);
              return (QueryResult)inputStream.read_value((class$com$delos$cmx$server$admin$QueryResult != null) ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
            } catch (ApplicationException applicationException) {
              inputStream = (InputStream)applicationException.getInputStream();
              String exceptionId = inputStream.read_string();
              // Checked in turn against the three declared exception ids. The order does not
              // matter because the ids are distinct.
              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                throw ((AccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                throw ((DataAccessException)inputStream.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));

              if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
              continue;
            }
          } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
          } finally {
            _releaseReply(inputStream);
          }
        }
        ServantObject servantObject = _servant_preinvoke("queryRelatedXrefRecords", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));

        if (servantObject != null) {
          try {
            // Only the mutable object arguments are copied. The String is immutable and the
            // remaining arguments are primitives, so both can be passed as they are.
            Object[] copies = Util.copyObjects(new Object[]{connectionData, reposPackage}, _orb());
            ConnectionData connectionDataCopy = (ConnectionData)copies[0];
            ReposPackage reposPackageCopy = (ReposPackage)copies[1];
            return ((QueryResult)Util.copyObject(((AdminData)servantObject.servant).queryRelatedXrefRecords(connectionDataCopy, reposPackageCopy, stringArg, intArg1, intArg2, boolArg1, boolArg2), _orb()));
          } catch (Throwable throwable) {
            // All three declared exception types are rethrown as the caller expects; anything else
            // goes through Util.wrapException.
            Object exceptionCopy = Util.copyObject(throwable, _orb());
            if (exceptionCopy instanceof AccessException)
              throw (AccessException)exceptionCopy;
            if (exceptionCopy instanceof DataAccessException)
              throw (DataAccessException)exceptionCopy;
            if (exceptionCopy instanceof ReposException)
              throw (ReposException)exceptionCopy;
            throw Util.wrapException((Throwable)exceptionCopy);
          } finally {
            _servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
}
