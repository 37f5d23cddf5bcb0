package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * This is the IIOP client stub for AdminSchema. Each method either marshals a remote request or
 * calls a local servant. Both paths share the same loop and the same exception handling.
 */
public class _AdminSchema_Stub extends javax.rmi.CORBA.Stub implements AdminSchema, Remote
{
    /**
     * Cached Class objects for the marshalled types. Each field is null until the first call that
     * needs it, where class$ fills it; later calls reuse the cached value.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;

	// Methods : 
	public com.torsanor.cmx.server.admin.Result loadConstraintsIntoTable(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable table)
                    throws ReposException, AccessException    {
      try
      {
       // The loop ends only by return or throw. A continue resends the call after a
       // RemarshalException, or retries when no local servant is available.
       while (true)
       {
        // Util.isLocal picks the path. Remote calls are marshalled over the ORB, while local calls
        // reach the servant directly with copied arguments.
        if (!Util.isLocal(this))
        {
            InputStream in = null;
            
            try
            {
             try
             {
                // Passing true asks for a reply. Arguments must be written in the order of the
                // method's parameters, because the receiving side reads them in that order.
                OutputStream out = (OutputStream)_request("loadConstraintsIntoTable",true);
                 out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 out.write_value((Serializable)table,(class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable"))); 

                in = (InputStream)_invoke(out);
                com.torsanor.cmx.server.admin.Result result = (com.torsanor.cmx.server.admin.Result)
                    in.read_value(
                        (class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) );
                return result;
             }
             catch (ApplicationException ex)
             {
                in = (InputStream) ex.getInputStream();

                // The reply to a user exception begins with its repository id. The id is read
                // first to decide how to unmarshal the value that follows.
                String _id = in.read_string();
                // The repository id must match this method's declared exception exactly, including
                // the version suffix.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                {
                      throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                } else
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                {
                      throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                } else
                {
                    // An id not listed for this method cannot be unmarshalled into a declared
                    // exception, so it is reported under the id itself.
                    throw new UnexpectedException(_id);
                }
             }
             catch (RemarshalException ex)
             {
                // send the request again
                continue;
             }
            }
            catch(SystemException ex)
            {
                // Converts a CORBA system exception into the matching RMI exception before it
                // leaves the stub.
                throw Util.mapSystemException(ex);
            }
            finally
            {
                // This runs on every exit from the remote path. The variable in is still null if
                // the failure came before _invoke returned.
                this._releaseReply(in);
            }
        }
        else
        {
            // A null ServantObject means the local servant could not be obtained this time. The
            // loop retries, and on the next pass Util.isLocal may choose the remote path instead.
            ServantObject so = _servant_preinvoke("loadConstraintsIntoTable",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
            if (so == null)
            {
                // no local servant: try again
                continue;
            }

            try
            {
                Object args[] = {connectionData,table};
                // Both arguments are copied in one call so that a reference shared between them
                // stays shared in the copies. The servant works on copies, which keeps the
                // by-value meaning of a remote call even in the same process.
                Object copies[] = Util.copyObjects(args, _orb());


                com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[0]; 
 
                com.torsanor.cmx.server.datalayer.repository.table.ReposTable tableCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) copies[1]; 
 

                        com.torsanor.cmx.server.admin.Result result = 
                        ((AdminSchema)so.servant).loadConstraintsIntoTable(connectionDataCopy,tableCopy);
                    // The result is copied back, so the caller never holds the object the servant
                    // returned.
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(result, _orb());
                
            }
            catch(Throwable ex)
            {
                // The exception is copied for the same reason as the arguments. Only the declared
                // ReposException and AccessException are rethrown as they are. Any other Throwable
                // goes through Util.wrapException.
                Object exCopy = Util.copyObject(ex, _orb());
                if (exCopy instanceof ReposException)
                    throw (ReposException)exCopy;
                if (exCopy instanceof AccessException)
                    throw (AccessException)exCopy;
                throw Util.wrapException((Throwable)exCopy);
            } finally
            {
                // This must pair with every successful _servant_preinvoke, whether the call
                // returns or throws.
                _servant_postinvoke(so);
            }
        }
       }
      }
      catch (Throwable undeclared$)
      {
          // Every Throwable from either path, declared or not, ends up here and is handed to
          // rethrow$.
          throw rethrow$(undeclared$);
      }
    }


	/**
	 * This method follows the same flow as loadConstraintsIntoTable. Its declared exceptions are
	 * DataAccessException and AccessException.
	 */
	public com.torsanor.cmx.server.admin.Result getDatabaseTables(com.torsanor.cmx.server.datalayer.ConnectionData firstData, com.torsanor.cmx.server.datalayer.ConnectionData secondData)
                    throws DataAccessException, AccessException    {
      try
      {
       while (true)
       {
        if (!Util.isLocal(this))
        {
            InputStream in = null;
            
            try
            {
             try
             {
                OutputStream out = (OutputStream)_request("getDatabaseTables",true);
                 // Both ConnectionData values are written in parameter order with the same cached
                 // Class object.
                 out.write_value((Serializable)firstData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 out.write_value((Serializable)secondData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                in = (InputStream)_invoke(out);
                com.torsanor.cmx.server.admin.Result result = (com.torsanor.cmx.server.admin.Result)
                    in.read_value(
                        (class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) );
                return result;
             }
             catch (ApplicationException ex)
             {
                in = (InputStream) ex.getInputStream();

                String _id = in.read_string();
                // Each declared exception is matched by its repository id. An unlisted id ends up
                // as an UnexpectedException.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                {
                      throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                } else
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                {
                      throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                } else
                {
                    throw new UnexpectedException(_id);
                }
             }
             catch (RemarshalException ex)
             {
                // send the request again
                continue;
             }
            }
            catch(SystemException ex)
            {
                throw Util.mapSystemException(ex);
            }
            finally
            {
                this._releaseReply(in);
            }
        }
        else
        {
            ServantObject so = _servant_preinvoke("getDatabaseTables",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
            if (so == null)
            {
                // no local servant: try again
                continue;
            }

            try
            {
                Object args[] = {firstData,secondData};
                // Both arguments are copied together, keeping any shared reference between them
                // shared.
                Object copies[] = Util.copyObjects(args, _orb());


                com.torsanor.cmx.server.datalayer.ConnectionData firstDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[0]; 
 
                com.torsanor.cmx.server.datalayer.ConnectionData secondDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[1]; 
 

                        com.torsanor.cmx.server.admin.Result result = 
                        ((AdminSchema)so.servant).getDatabaseTables(firstDataCopy,secondDataCopy);
                    // The result is copied before it is returned, so the servant's object does not
                    // leak out.
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(result, _orb());
                
            }
            catch(Throwable ex)
            {
                // Declared exceptions pass through after copying. Anything else is wrapped.
                Object exCopy = Util.copyObject(ex, _orb());
                if (exCopy instanceof DataAccessException)
                    throw (DataAccessException)exCopy;
                if (exCopy instanceof AccessException)
                    throw (AccessException)exCopy;
                throw Util.wrapException((Throwable)exCopy);
            } finally
            {
                // This releases the servant taken by _servant_preinvoke, on every exit.
                _servant_postinvoke(so);
            }
        }
       }
      }
      catch (Throwable undeclared$)
      {
          throw rethrow$(undeclared$);
      }
    }


	/**
	 * This adds a third parameter, tableName, which is written after the two ConnectionData
	 * values.
	 */
	public com.torsanor.cmx.server.admin.Result getDatabaseTableColumns(com.torsanor.cmx.server.datalayer.ConnectionData firstData, com.torsanor.cmx.server.datalayer.ConnectionData secondData, java.lang.String tableName)
                    throws DataAccessException, AccessException    {
      try
      {
       while (true)
       {
        if (!Util.isLocal(this))
        {
            InputStream in = null;
            
            try
            {
             try
             {
                OutputStream out = (OutputStream)_request("getDatabaseTableColumns",true);
                 out.write_value((Serializable)firstData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 out.write_value((Serializable)secondData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))); 
                 // The String is written as a value typed by the cached String class, after both
                 // ConnectionData arguments.
                 out.write_value((Serializable)tableName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))); 
                in = (InputStream)_invoke(out);
                com.torsanor.cmx.server.admin.Result result = (com.torsanor.cmx.server.admin.Result)
                    in.read_value(
                        (class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) );
                return result;
             }
             catch (ApplicationException ex)
             {
                in = (InputStream) ex.getInputStream();

                String _id = in.read_string();
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                {
                      throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                } else
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                {
                      throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                } else
                {
                    throw new UnexpectedException(_id);
                }
             }
             catch (RemarshalException ex)
             {
                // send the request again
                continue;
             }
            }
            catch(SystemException ex)
            {
                throw Util.mapSystemException(ex);
            }
            finally
            {
                this._releaseReply(in);
            }
        }
        else
        {
            ServantObject so = _servant_preinvoke("getDatabaseTableColumns",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
            if (so == null)
            {
                // no local servant: try again
                continue;
            }

            try
            {
                // the String is immutable and passed on without a copy
                Object args[] = {firstData,secondData};
                Object copies[] = Util.copyObjects(args, _orb());


                com.torsanor.cmx.server.datalayer.ConnectionData firstDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[0]; 
 
                com.torsanor.cmx.server.datalayer.ConnectionData secondDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) copies[1]; 
 

                        com.torsanor.cmx.server.admin.Result result = 
                        ((AdminSchema)so.servant).getDatabaseTableColumns(firstDataCopy,secondDataCopy,tableName);
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(result, _orb());
                
            }
            catch(Throwable ex)
            {
                Object exCopy = Util.copyObject(ex, _orb());
                if (exCopy instanceof DataAccessException)
                    throw (DataAccessException)exCopy;
                if (exCopy instanceof AccessException)
                    throw (AccessException)exCopy;
                throw Util.wrapException((Throwable)exCopy);
            } finally
            {
                // This pairs with _servant_preinvoke on every exit from the local path.
                _servant_postinvoke(so);
            }
        }
       }
      }
      catch (Throwable undeclared$)
      {
          throw rethrow$(undeclared$);
      }
    }

}
