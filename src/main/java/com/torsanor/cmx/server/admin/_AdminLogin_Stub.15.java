package com.torsanor.cmx.server.admin;

/**
 * RMI/CORBA client stub for the AdminLogin remote interface. Each call goes
 * over IIOP, or straight to the servant when the object is local.
 */
public class _AdminLogin_Stub extends javax.rmi.CORBA.Stub implements com.torsanor.cmx.server.admin.AdminLogin, java.rmi.Remote
{

    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$java$util$Properties;

    public java.util.Properties getServerProperties()
    {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_serverProperties", true);
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            // The Class argument tells the ORB which value type to unmarshal. The
                            // static Class fields are filled on first use and reused after that,
                            // so a null field only means the class has not been looked up yet.
                            java.util.Properties $result = (java.util.Properties)$in.read_value(class$java$util$Properties != null ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties")));
                            return $result;
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            // This method declares no checked exceptions, so any application
                            // exception id from the server is reported as an UnexpectedException
                            // that carries the repository id.
                            String $id = $in.read_string();
                            throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            // A RemarshalException means the ORB asks for the request to be sent
                            // again, for example after a location forward. The loop rebuilds the
                            // request from scratch, so no output stream is reused across attempts.
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        // This runs on every exit path, including return, rethrow and continue. It
                        // frees the reply stream before a retry. $in stays null when _invoke
                        // itself threw, and that null is passed through as well.
                        _releaseReply($in);
                    }
                } else {
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("_get_serverProperties", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if ($so == null) {
                        // When the servant is not available for a local call, the preinvoke
                        // returns null. Looping again re-checks isLocal, so the next attempt may
                        // go through the remote path.
                        continue;
                    }
                    try {
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        // The result is copied through the ORB so the caller never shares the
                        // servant's Properties object. This keeps the same by-value behaviour as a
                        // remote call.
                        return (java.util.Properties)javax.rmi.CORBA.Util.copyObject(servant.getServerProperties(), _orb());
                    } catch (Throwable $e) {
                        // The exception is also copied before it is wrapped, so the caller gets
                        // its own instance and not the one the servant threw.
                        throw javax.rmi.CORBA.Util.wrapException((Throwable)javax.rmi.CORBA.Util.copyObject($e, _orb()));
                    } finally {
                        // This must run after every _servant_preinvoke that returned a
                        // ServantObject, whether the servant call returned or threw.
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            // This catches anything thrown inside the loop, including the mapped system
            // exceptions, and passes it to rethrow$, which decides how it leaves this method.
            throw rethrow$(undeclared$);
        }
    }
    // end getServerProperties

    public java.util.Properties getLicenseProperties()
    {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_licenseProperties", true);
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            java.util.Properties $result = (java.util.Properties)$in.read_value(class$java$util$Properties != null ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties")));
                            return $result;
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            String $id = $in.read_string();
                            throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } else {
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("_get_licenseProperties", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        return (java.util.Properties)javax.rmi.CORBA.Util.copyObject(servant.getLicenseProperties(), _orb());
                    } catch (Throwable $e) {
                        throw javax.rmi.CORBA.Util.wrapException((Throwable)javax.rmi.CORBA.Util.copyObject($e, _orb()));
                    } finally {
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    // end getLicenseProperties

    public void setApiBatchIteropInd(com.torsanor.cmx.server.datalayer.ConnectionData connData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase reposDatabase) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setApiBatchIteropInd", true);
                            // The arguments are written in declared order, connData first and then
                            // reposDatabase. The servant's skeleton reads them in that same order.
                            $out.write_value((java.io.Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                            // The reply of a void operation carries no body, so the stream that
                            // _invoke returns is not kept. Because $in stays null here,
                            // _releaseReply is called with null on this path.
                            _invoke($out);
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            String $id = $in.read_string();
                            // The repository ids are compared exactly. Each known id is followed
                            // on the stream by the marshalled exception value of that type, and
                            // any other id becomes an UnexpectedException. If the id or the
                            // exception classes on the server change, these strings must change
                            // with them.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            else
                                throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } else {
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("setApiBatchIteropInd", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // copy the arguments so the local call keeps pass-by-value semantics
                        Object copies[] = javax.rmi.CORBA.Util.copyObjects(new Object[] {connData, reposDatabase}, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData ConnData = (com.torsanor.cmx.server.datalayer.ConnectionData)copies[0];
                        com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase ReposDatabase = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)copies[1];
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        servant.setApiBatchIteropInd(ConnData, ReposDatabase);
                        return;
                    } catch (Throwable $e) {
                        // The thrown exception is copied first, and the instanceof checks then run
                        // on the copy. The checked exceptions keep their declared types. Anything
                        // else, including runtime errors, is wrapped by Util.wrapException.
                        Object $exCopy = javax.rmi.CORBA.Util.copyObject($e, _orb());
                        if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$exCopy;
                        } else {
                            throw javax.rmi.CORBA.Util.wrapException((Throwable)$exCopy);
                        }
                    } finally {
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    // end setApiBatchIteropInd

    public void setZdtInd(com.torsanor.cmx.server.datalayer.ConnectionData connData, com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase reposDatabase) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setZdtInd", true);
                            $out.write_value((java.io.Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                            _invoke($out);
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException $e) {
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$e.getInputStream();
                            String $id = $in.read_string();
                            // This follows the same id-to-exception mapping as
                            // setApiBatchIteropInd. Each id is followed on the stream by the
                            // marshalled value of the matching exception class.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            else
                                throw new java.rmi.UnexpectedException($id);
                        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException $ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } else {
                    org.omg.CORBA.portable.ServantObject $so =
                        _servant_preinvoke("setZdtInd", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // copy the arguments so the local call keeps pass-by-value semantics
                        Object copies[] = javax.rmi.CORBA.Util.copyObjects(new Object[] {connData, reposDatabase}, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData ConnData = (com.torsanor.cmx.server.datalayer.ConnectionData)copies[0];
                        com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase ReposDatabase = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)copies[1];
                        com.torsanor.cmx.server.admin.AdminLogin servant = (com.torsanor.cmx.server.admin.AdminLogin)$so.servant;
                        servant.setZdtInd(ConnData, ReposDatabase);
                        return;
                    } catch (Throwable $e) {
                        // The exception is copied before the type checks, in the same order as in
                        // setApiBatchIteropInd.
                        Object $exCopy = javax.rmi.CORBA.Util.copyObject($e, _orb());
                        if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$exCopy;
                        } else if ($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$exCopy;
                        } else {
                            throw javax.rmi.CORBA.Util.wrapException((Throwable)$exCopy);
                        }
                    } finally {
                        _servant_postinvoke($so);
                    }
                }  // end local:
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    // end setZdtInd

}
