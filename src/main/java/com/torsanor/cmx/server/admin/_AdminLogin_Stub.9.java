package com.torsanor.cmx.server.admin;

/**
 * Client stub for AdminLogin. Each call goes over IIOP when the target is remote, or straight to
 * the servant when it lives in the same ORB, and both paths keep the remote copy-by-value rules.
 */
public class _AdminLogin_Stub extends javax.rmi.CORBA.Stub
        implements com.torsanor.cmx.server.admin.AdminLogin, java.rmi.Remote {

    /**
     * Class objects are filled lazily on first use and then reused by every later call.
     */
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static java.lang.Class class$com$delos$cmx$server$admin$AdminLogin;
    static java.lang.Class class$com$delos$cmx$server$admin$Result;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;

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
        try {
            // The local check is made on every call, not cached, because the stub can be connected
            // to a different ORB between calls.
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _os =
                            (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase", true);
                    // Both arguments are sent as value types, in declaration order. The skeleton
                    // reads them back in the same order.
                    _os.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    _os.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
                    return (com.torsanor.cmx.server.admin.Result) _is.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    // A user exception comes back as an ApplicationException. Its stream starts
                    // with the repository id, which picks the Java type to unmarshal.
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _is.read_string();
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                    else throw new java.rmi.UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // The ORB asks for the request to be sent again, for example after a location
                    // forward, so the whole call is repeated from the start with the same
                    // arguments.
                    return getUsersInDatabase(data, database);
                } catch (org.omg.CORBA.SystemException ex) {
                    // ORB-level failures are turned into RemoteException subtypes, so callers only
                    // deal with RMI exceptions.
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    // The reply stream is released on every exit, including the exception paths.
                    // _is stays null if the failure happened before a reply arrived.
                    _releaseReply(_is);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                // A null servant means the local shortcut is not available right now. The call
                // starts over, and isLocal is checked again.
                if (_so == null) return getUsersInDatabase(data, database);
                try {
                    java.lang.Object _copy[] = new java.lang.Object[2];
                    _copy[0] = data;
                    _copy[1] = database;
                    // Arguments are copied with remote by-value semantics, so the servant cannot
                    // change objects the caller still holds. Both are copied together so that any
                    // sharing between them is kept.
                    _copy = javax.rmi.CORBA.Util.copyObjects(_copy, _orb());
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData) _copy[0];
                    database = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase) _copy[1];
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.AdminLogin) _so.servant).getUsersInDatabase(data, database);
                    // The result is copied as well, so the caller never shares state with the
                    // servant.
                    return (com.torsanor.cmx.server.admin.Result) javax.rmi.CORBA.Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // The exception is copied before it is rethrown, for the same isolation reason
                    // as the arguments.
                    Throwable exCopy =
                            (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
                    else if (exCopy instanceof
                            com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
                    else throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    // Every successful preinvoke must be paired with this postinvoke, whether the
                    // call returns or throws.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Anything not already declared leaves through rethrow$, which keeps the throws clause
            // limited to ReposException, AccessException and the RMI exceptions.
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
        try {
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _os =
                            (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__CORBA_WStringValue", true);
                    _os.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    _os.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                    // Password is written after data and database, and the server reads it third.
                    _os.write_value((java.io.Serializable) password, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
                    return (com.torsanor.cmx.server.admin.Result) _is.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _is.read_string();
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                    else throw new java.rmi.UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // The request is sent again with all three arguments after a remarshal.
                    return getUsersInDatabase(data, database, password);
                } catch (org.omg.CORBA.SystemException ex) {
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_is);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__CORBA_WStringValue", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                // No servant was available, so the call falls back to a fresh attempt, which may
                // take the remote path.
                if (_so == null) return getUsersInDatabase(data, database, password);
                try {
                    // Only data and database are copied. Password is passed through as it is and
                    // reaches the servant as the caller's own reference.
                    java.lang.Object _copy[] = new java.lang.Object[2];
                    _copy[0] = data;
                    _copy[1] = database;
                    _copy = javax.rmi.CORBA.Util.copyObjects(_copy, _orb());
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData) _copy[0];
                    database = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase) _copy[1];
                    // Password is handed to the servant uncopied, while data and database are
                    // handed over as copies.
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.AdminLogin) _so.servant).getUsersInDatabase(data, database, password);
                    return (com.torsanor.cmx.server.admin.Result) javax.rmi.CORBA.Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy =
                            (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
                    else if (exCopy instanceof
                            com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
                    else throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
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
        try {
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _os =
                            (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__long", true);
                    _os.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    _os.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                    // The Java int goes out as an IDL long, which is 32 bits wide, so the full int
                    // range such as -1 or 2147483647 crosses unchanged.
                    _os.write_long(subattid);
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
                    return (com.torsanor.cmx.server.admin.Result) _is.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    _is = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _is.read_string();
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                    else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                    else throw new java.rmi.UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // The request is sent again with the same int after a remarshal.
                    return getUsersInDatabase(data, database, subattid);
                } catch (org.omg.CORBA.SystemException ex) {
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_is);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getUsersInDatabase__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_database_ReposDatabase__long", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                // No servant was available, so the call is retried from the top.
                if (_so == null) return getUsersInDatabase(data, database, subattid);
                try {
                    java.lang.Object _copy[] = new java.lang.Object[2];
                    _copy[0] = data;
                    _copy[1] = database;
                    _copy = javax.rmi.CORBA.Util.copyObjects(_copy, _orb());
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData) _copy[0];
                    database = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase) _copy[1];
                    // The int is passed by value, so it needs no copy, unlike the two object
                    // arguments.
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.AdminLogin) _so.servant).getUsersInDatabase(data, database, subattid);
                    return (com.torsanor.cmx.server.admin.Result) javax.rmi.CORBA.Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy =
                            (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
                    else if (exCopy instanceof
                            com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
                    else throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    // This is always paired with the preinvoke on line 202.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
