package com.torsanor.cmx.server.admin;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client-side RMI-IIOP stub for AdminLogin. Every method picks the remote or local path through
 * Util.isLocal, and undeclared failures go through rethrow$.
 */
public class _AdminLogin_Stub
    extends Stub
    implements com.torsanor.cmx.server.admin.AdminLogin, Remote
{
    /**
     * Three transports lead to one servant method: a remote CORBA request, a local call with
     * copied arguments, and a retry by recursion when the ORB asks for a remarshal or refuses a
     * local call. Only ReposException and AccessException come through as themselves.
     */
    public com.torsanor.cmx.server.admin.Result configureDataSource(com.torsanor.cmx.server.datalayer.ConnectionData data,
                                                                 com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database,
                                                                 com.torsanor.util.appserver.AppServerCredential serverCredential)
        throws
               com.torsanor.cmx.server.datalayer.repository.ReposException,
               com.torsanor.cmx.server.datalayer.repository.security.AccessException
     {
      try {
        if (!Util.isLocal(this)) {
            org.omg.CORBA_2_3.portable.InputStream $in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream $out =
                    (org.omg.CORBA_2_3.portable.OutputStream)_request("configureDataSource",true);
                // Arguments are written in declaration order and read back in that order on the
                // server. Each class field is loaded once on first use and then reused from the
                // static field.
                $out.write_value((Serializable) data,
                                 class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                $out.write_value((Serializable) database,
                                 class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                $out.write_value((Serializable) serverCredential,
                                 class$com$delos$util$appserver$AppServerCredential != null ? class$com$delos$util$appserver$AppServerCredential : (class$com$delos$util$appserver$AppServerCredential = class$("com.torsanor.util.appserver.AppServerCredential")));
                // _invoke sends the request and returns the reply stream. A declared exception
                // comes back as ApplicationException; a RemarshalException asks for the whole
                // request to be built and sent again.
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                com.torsanor.cmx.server.admin.Result $result =
                    (com.torsanor.cmx.server.admin.Result)$in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                return ($result);
            }
            catch (ApplicationException $ex) {
                try {
                    $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                    String _id = $in.read_string();
                    // The reply names the exception by its repository id, read before the value.
                    // These id strings and the order of the branches must agree with what the
                    // server writes; an id matching no branch becomes an UnexpectedException
                    // carrying that id.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else
                        throw new UnexpectedException(_id);
                }
                catch (SystemException $sx) {
                    // A system failure raised while the exception body is being read is mapped the
                    // same way as one raised by the call itself.
                    throw Util.mapSystemException($sx);
                }
            }
            catch (RemarshalException $rm) {
                // retry the request
                return configureDataSource(data,database,serverCredential);
            }
            catch (SystemException $ex) {
                // CORBA system exceptions are turned into RMI exceptions, so callers see
                // RemoteException types and not ORB types.
                throw Util.mapSystemException($ex);
            }
            finally {
                // The reply stream is released on every exit, including returns and throws. $in
                // can still be null here when the failure comes before _invoke returns.
                _releaseReply($in);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject so =
                _servant_preinvoke("configureDataSource",class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
            // A null ServantObject means the ORB will not allow a local call here, so the method
            // calls itself and takes the path again; Util.isLocal is asked afresh on that pass.
            if (so == null)
                return configureDataSource(data,database,serverCredential);
            try {
                AdminLogin servantObject =
                    (AdminLogin)so.servant;
                Object [] args = Util.copyObjects(new Object[] {data,database,serverCredential},_orb());
                com.torsanor.cmx.server.datalayer.ConnectionData data$copy =
                    (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database$copy =
                    (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[1];
                com.torsanor.util.appserver.AppServerCredential serverCredential$copy =
                    (com.torsanor.util.appserver.AppServerCredential)args[2];
                // The return value is copied too, so the caller and the servant never share the
                // Result instance. Dropping either copy would let local calls alias state that
                // remote calls cannot.
                com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(servantObject.
                                                                                                                   configureDataSource(data$copy,database$copy,serverCredential$copy),
                                                                                                               _orb());
                return ($result);
            }
            catch (Throwable ex) {
                // The thrown exception is copied before it is tested, so a declared exception
                // reaching the caller is a copy, not the servant's instance. Any type other than
                // the two declared ones is wrapped by Util.wrapException rather than thrown as is.
                Object $ex = Util.copyObject(ex, _orb());
                if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$ex;
                else if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$ex;
                else
                    throw Util.wrapException(((Throwable)$ex));
            }
            finally {
                // Every successful _servant_preinvoke has to be matched by _servant_postinvoke,
                // whatever the outcome. That is why it sits in finally and why the null check
                // comes before the try.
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
     * Same layout as configureDataSource, with two arguments. AccessException's id is checked
     * first here; because the ids differ, the order changes nothing in the result.
     */
    public com.torsanor.cmx.server.admin.Result doesDataSourceExist(com.torsanor.cmx.server.datalayer.ConnectionData data,
                                                                 com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database)
        throws
               com.torsanor.cmx.server.datalayer.repository.security.AccessException,
               com.torsanor.cmx.server.datalayer.repository.ReposException
     {
      try {
        if (!Util.isLocal(this)) {
            org.omg.CORBA_2_3.portable.InputStream $in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream $out =
                    (org.omg.CORBA_2_3.portable.OutputStream)_request("doesDataSourceExist",true);
                $out.write_value((Serializable) data,
                                 class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                $out.write_value((Serializable) database,
                                 class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                com.torsanor.cmx.server.admin.Result $result =
                    (com.torsanor.cmx.server.admin.Result)$in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                return ($result);
            }
            catch (ApplicationException $ex) {
                try {
                    $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                    String _id = $in.read_string();
                    // Both ids are compared before falling back, so each declared type is rebuilt
                    // from the reply; any other id becomes an UnexpectedException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    else
                        throw new UnexpectedException(_id);
                }
                catch (SystemException $sx) {
                    throw Util.mapSystemException($sx);
                }
            }
            catch (RemarshalException $rm) {
                // retry the request
                return doesDataSourceExist(data,database);
            }
            catch (SystemException $ex) {
                throw Util.mapSystemException($ex);
            }
            finally {
                _releaseReply($in);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject so =
                _servant_preinvoke("doesDataSourceExist",class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
            if (so == null)
                return doesDataSourceExist(data,database);
            try {
                AdminLogin servantObject =
                    (AdminLogin)so.servant;
                Object [] args = Util.copyObjects(new Object[] {data,database},_orb());
                com.torsanor.cmx.server.datalayer.ConnectionData data$copy =
                    (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database$copy =
                    (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[1];
                com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(servantObject.
                                                                                                                   doesDataSourceExist(data$copy,database$copy),
                                                                                                               _orb());
                return ($result);
            }
            catch (Throwable ex) {
                Object $ex = Util.copyObject(ex, _orb());
                if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$ex;
                else if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$ex;
                else
                    throw Util.wrapException(((Throwable)$ex));
            }
            finally {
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
     * Only AccessException is declared, so a ReposException or any other application exception
     * from the server comes out as UnexpectedException on the remote path, or as a wrapped
     * exception on the local path.
     */
    public com.torsanor.cmx.server.admin.Result canConnectToDatabase(com.torsanor.cmx.server.datalayer.ConnectionData data,
                                                                  com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database)
        throws
               com.torsanor.cmx.server.datalayer.repository.security.AccessException
     {
      try {
        if (!Util.isLocal(this)) {
            org.omg.CORBA_2_3.portable.InputStream $in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream $out =
                    (org.omg.CORBA_2_3.portable.OutputStream)_request("canConnectToDatabase",true);
                $out.write_value((Serializable) data,
                                 class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                $out.write_value((Serializable) database,
                                 class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                com.torsanor.cmx.server.admin.Result $result =
                    (com.torsanor.cmx.server.admin.Result)$in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                return ($result);
            }
            catch (ApplicationException $ex) {
                try {
                    $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                    String _id = $in.read_string();
                    // This is the only id recognized for this operation; every other id is treated
                    // as unexpected.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else
                        throw new UnexpectedException(_id);
                }
                catch (SystemException $sx) {
                    throw Util.mapSystemException($sx);
                }
            }
            catch (RemarshalException $rm) {
                // retry the request
                return canConnectToDatabase(data,database);
            }
            catch (SystemException $ex) {
                throw Util.mapSystemException($ex);
            }
            finally {
                _releaseReply($in);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject so =
                _servant_preinvoke("canConnectToDatabase",class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
            if (so == null)
                return canConnectToDatabase(data,database);
            try {
                AdminLogin servantObject =
                    (AdminLogin)so.servant;
                Object [] args = Util.copyObjects(new Object[] {data,database},_orb());
                com.torsanor.cmx.server.datalayer.ConnectionData data$copy =
                    (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase database$copy =
                    (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[1];
                com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(servantObject.
                                                                                                                   canConnectToDatabase(data$copy,database$copy),
                                                                                                               _orb());
                return ($result);
            }
            catch (Throwable ex) {
                Object $ex = Util.copyObject(ex, _orb());
                // A ReposException from the local servant is not declared here, so it goes through
                // Util.wrapException.
                if ($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$ex;
                else
                    throw Util.wrapException(((Throwable)$ex));
            }
            finally {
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
     * Class caches filled lazily by the ternaries at each use. Two threads may both load the same
     * class, and either result works because both name the same type.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData,
                  class$com$delos$cmx$server$datalayer$repository$security$AccessException,
                  class$com$delos$cmx$server$admin$AdminLogin,
                  class$com$delos$cmx$server$admin$Result,
                  class$com$delos$cmx$server$datalayer$repository$ReposException,
                  class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase,
                  class$com$delos$util$appserver$AppServerCredential;

}
