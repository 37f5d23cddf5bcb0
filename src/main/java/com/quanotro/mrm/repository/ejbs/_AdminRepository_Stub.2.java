package com.quanotro.mrm.repository.ejbs;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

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
 * This is the client proxy for the AdminRepository EJB.
 */
public class _AdminRepository_Stub
      extends  Stub
      implements com.quanotro.mrm.repository.ejbs.AdminRepository, Remote {

   // This method returns the repository label
   public Long getRepositoryLabel(com.torsanor.cmx.server.datalayer.ConnectionData data) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
      // Each pass of this loop makes one attempt; a remarshal request or a vanished local servant
      // restarts the call from the top, so every branch either returns, throws or continues.
      try {
         while (true) {

            // The local-or-remote test is repeated on every pass, so a retry can switch from the
            // in-process path to the IIOP path.
            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  // The operation name must match the server skeleton exactly, and the second
                  // argument asks for a reply.
                  OutputStream out = (OutputStream) _request("getRepositoryLabel", true);
                  // Arguments must be written in the order the server reads them; only the
                  // connection data is sent here.
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  in = (InputStream) _invoke(out);
                  return (Long) in.read_value((class$java$lang$Long != null) ? class$java$lang$Long : (class$java$lang$Long = class$("java.lang.Long")));
               } catch (ApplicationException  ex) {
                  in = (InputStream) ex.getInputStream();
                  // The reply stream starts with the repository ID of the thrown exception, which
                  // selects the Java type to unmarshal.
                  String id = in.read_string();
                  // Only this ID maps to the declared checked exception; any other ID means the
                  // server threw something this interface does not declare.
                  if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)
                        in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  }
                  // An undeclared exception is reported with its repository ID as the message.
                  throw new UnexpectedException(id);
               } catch (RemarshalException  ex) {
                  // The ORB asked for the request to be sent again, for example after a location
                  // forward, so the whole marshalling is redone.
                  continue;
               } catch (SystemException  ex) {
                  // CORBA system exceptions are turned into RMI remote exceptions for the caller.
                  throw Util.mapSystemException(ex);
               } finally {
                  // This runs on every exit; in is still null if the failure came before a reply.
                  _releaseReply(in);
               }
             } else {
                // A null result means the servant cannot be used in process right now, and the
                // loop retries.
                ServantObject _so = _servant_preinvoke("getRepositoryLabel", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) continue;
                // The argument is copied through the ORB so the local call keeps pass-by-value
                // semantics and the servant cannot change the caller's object.
                try {
                   // arguments
                   com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(data, _orb());

                   // actual call
                   return ((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).getRepositoryLabel(dataCopy);
                } catch (Throwable ex) {

                   // exception
                   Throwable existingExcpt = (Throwable) Util.copyObject(ex, _orb());
                   // The exception is copied too, so the caller never shares state with the
                   // servant; declared types are rethrown as they are, others are wrapped.
                   if (existingExcpt instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                      throw (com.torsanor.cmx.server.datalayer.repository.ReposException) existingExcpt;
                   else
                      throw Util.wrapException(existingExcpt);
                } finally {
                   // Every successful preinvoke must be matched by a postinvoke, even when the
                   // call throws.
                   _servant_postinvoke(_so);
                }
             }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

   /**
    * Same remote and local pattern as getRepositoryLabel, with three arguments.
    */
   public AdminRepositoryDataTransfer getObjectArray(com.torsanor.cmx.server.datalayer.ConnectionData data, Long l, int i) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
      try {
         while (true) {

            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  OutputStream out = (OutputStream) _request("getObjectArray", true);
                  // The connection data, the Long and the int are written in declaration order,
                  // which the server must read in the same order.
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  // The Long goes as a value type and may be null; the int below cannot be.
                  out.write_value(l,(class$java$lang$Long != null) ? class$java$lang$Long : (class$java$lang$Long = class$("java.lang.Long")));
                  // write_long writes a 32-bit IDL long, matching the Java int range.
                  out.write_long(i);
                  in = (InputStream) _invoke(out);
                  // The result is unmarshalled as a value type, so a null result arrives as null.
                  return (AdminRepositoryDataTransfer) in.read_value((class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer : (class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer = class$("com.quanotro.mrm.repository.ejbs.AdminRepositoryDataTransfer")));
               } catch (ApplicationException  ex) {
                  in = (InputStream) ex.getInputStream();
                  String id = in.read_string();
                  if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)
                        in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  }
                  throw new UnexpectedException(id);
               } catch (RemarshalException  ex) {
                  continue;
               } catch (SystemException  ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(in);
               }
             } else {
                // A null servant object sends the loop back to the local-or-remote test.
                ServantObject _so = _servant_preinvoke("getObjectArray", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) continue;
                // The Long and int are passed without copying since they cannot be changed; the
                // returned transfer object is copied so the caller gets its own instance.
                try {
                   // arguments
                   com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(data, _orb());

                   // actual call
                   return (AdminRepositoryDataTransfer)Util.copyObject(((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).getObjectArray(dataCopy, l, i), _orb());
                } catch (Throwable ex) {

                   // exception
                   Throwable existingExcpt = (Throwable) Util.copyObject(ex, _orb());
                   if (existingExcpt instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                      throw (com.torsanor.cmx.server.datalayer.repository.ReposException) existingExcpt;
                   else
                      throw Util.wrapException(existingExcpt);
                } finally {
                   _servant_postinvoke(_so);
                }
             }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

   /**
    * Sends one chunk of bytes named by the string; the boolean reply comes back as a plain IDL
    * boolean.
    */
   public boolean storeObjectChunk(com.torsanor.cmx.server.datalayer.ConnectionData data, java.lang.String s, byte[] bs, int i) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
      try {
         while (true) {

            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  OutputStream out = (OutputStream) _request("storeObjectChunk", true);
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  // The string and the byte array are value types and may be null.
                  out.write_value(s,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  // The byte array is written as a value of type byte[].
                  out.write_value(bs,(array$B != null) ? array$B : (array$B = class$("[B")));
                  out.write_long(i);
                  in = (InputStream) _invoke(out);
                  // A primitive reply needs no copy or cast.
                  return in.read_boolean();
               } catch (ApplicationException  ex) {
                  in = (InputStream) ex.getInputStream();
                  String id = in.read_string();
                  if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)
                        in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  }
                  throw new UnexpectedException(id);
               } catch (RemarshalException  ex) {
                  continue;
               } catch (SystemException  ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(in);
               }
             } else {
                // A null servant object sends the loop back to the local-or-remote test.
                ServantObject _so = _servant_preinvoke("storeObjectChunk", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) continue;
                // Connection data and the byte array are copied in one call so that any object
                // reachable from both stays shared in the copies, as it would over the wire.
                try {
                   // arguments
                   Object[] _args = Util.copyObjects(new Object[] {data, bs}, _orb());
                   com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)_args[0];
                   // Strings and ints cannot be changed, so they are passed without copying.
                   java.lang.String sCopy = s;
                   byte[] bsCopy = (byte[])_args[1];
                   int iCopy = i;

                   // actual call
                   return ((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).storeObjectChunk(dataCopy, sCopy, bsCopy, iCopy);
                } catch (Throwable ex) {

                   // exception
                   Throwable existingExcpt = (Throwable) Util.copyObject(ex, _orb());
                   if (existingExcpt instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                      throw (com.torsanor.cmx.server.datalayer.repository.ReposException) existingExcpt;
                   else
                      throw Util.wrapException(existingExcpt);
                } finally {
                   _servant_postinvoke(_so);
                }
             }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

   /**
    * Declares two checked exceptions, so the reply and the local path each test for both.
    */
   public SchemaMetaData getSchemaMetaData(com.torsanor.cmx.server.datalayer.ConnectionData data) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException  {
      try {
         while (true) {

            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  // Same marshalling pattern as the other methods, with only the connection data
                  // sent.
                  OutputStream out = (OutputStream) _request("getSchemaMetaData",true);
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  in = (InputStream) _invoke(out);
                  // The schema metadata is read as a value type.
                  return (SchemaMetaData) in.read_value((class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData != null) ? class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData : (class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData = class$("com.quanotro.mrm.jdbcmd.beans.SchemaMetaData")));
               } catch (ApplicationException ex) {
                  in = (InputStream) ex.getInputStream();
                  // The repository ID selects which of the two declared exceptions to unmarshal;
                  // any other ID becomes an UnexpectedException.
                  String _id = in.read_string();
                  // Data access failures are checked first, then repository failures.
                  if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                     throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                  else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  else
                     throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // A remarshal request restarts the whole call.
                  continue;
               } catch (SystemException ex) {
                  // CORBA system exceptions are turned into RMI remote exceptions for the caller.
                  throw Util.mapSystemException(ex);
               } finally {
                  // This runs on every exit; in is still null if the failure came before a reply.
                  _releaseReply(in);
               }
            } else {
               // A null result means the servant cannot be used in process, and the loop retries.
               ServantObject _so = _servant_preinvoke("getSchemaMetaData", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
               if (_so == null) continue;
               // The argument and the result are both copied so neither side shares mutable state.
               try {
                  // arguments
                  com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(data,_orb());
                  // actual call
                  SchemaMetaData result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).getSchemaMetaData(dataCopy);

                  // The result is copied before returning, so the caller cannot change the
                  // servant's object.
                  return (SchemaMetaData) Util.copyObject(result, _orb());
               } catch (Throwable ex) {
                  // exception
                  Throwable _ex = (Throwable) Util.copyObject(ex,_orb());
                  // The copied exception is tested against both declared types in the same order
                  // as the remote path; anything else is wrapped.
                  if (_ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                     throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) _ex;
                  else if (_ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _ex;
                  else
                     throw Util.wrapException(_ex);
               } finally {
                  // Every successful preinvoke must be matched by a postinvoke.
                  _servant_postinvoke(_so);
               }
            }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

   /**
    * Class references cached for marshalling; each is null until first use and is then reused.
    */
   static Class class$com$delos$cmx$server$datalayer$ConnectionData;
   static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
   static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
   static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
   static Class class$java$lang$String;
   static Class class$java$lang$Long;
   static Class class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer;
   /**
    * Holds the class of byte[], used when writing the chunk array.
    */
   static Class array$B;
   static Class class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData;
}
