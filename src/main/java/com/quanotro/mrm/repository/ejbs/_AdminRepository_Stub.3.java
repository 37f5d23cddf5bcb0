package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Set;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side proxy for AdminRepository over RMI-IIOP. Each method either marshals a request to a
 * remote server or, when the target lives in this JVM, calls the servant directly while copying
 * values so both paths behave alike.
 */
public class _AdminRepository_Stub extends Stub implements AdminRepository, Remote
{
        /**
         * These Class fields are filled in on first use by the ternaries below. Two threads racing
         * here each load the same class, so the duplicate assignment does no harm.
         */
        static Class class$com$delos$cmx$server$datalayer$ConnectionData;
        static Class class$java$util$List;
        static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
        static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
        static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
        static Class class$java$lang$String;
        static Class class$java$lang$Long;
        static Class class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus;

        public String getSchemaVersion (ConnectionData connectionData) throws ReposException, DataAccessException
        {
            try {
                // Retries until the call succeeds remotely or a local servant is obtained
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            // The true flag marks the call as expecting a response, which _invoke
                            // then waits for.
                            OutputStream out = (OutputStream) this._request("getSchemaVersion", true);
                            // write_value needs a Serializable, so a ConnectionData that does not
                            // implement it fails here with ClassCastException before anything is
                            // sent.
                            out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            in = (InputStream) this._invoke(out);
                            return (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            // The reply starts with the repository id of the exception, which
                            // selects the type to read next. These ids must match what the server
                            // writes. Any id not listed becomes an UnexpectedException.
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            // A RemarshalException means the ORB wants the request sent again, for
                            // example to a forwarded location. The loop builds a fresh request
                            // from the start rather than reusing the old stream.
                            continue;
                        } catch (SystemException ex) {
                            // CORBA system exceptions, such as communication failures, are mapped
                            // to RMI exceptions before they leave the stub.
                            throw Util.mapSystemException(ex);
                        } finally {
                            // The reply is released on every exit, including exceptions. in is
                            // still null when the failure happened before any reply arrived.
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("getSchemaVersion", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        // A null ServantObject means the local servant cannot take this call. The
                        // loop then goes round again, re-tests isLocal and may send the request
                        // remotely instead.
                        if (so != null) {
                            try {
                                // The argument is copied so the servant cannot change the caller's
                                // ConnectionData. This keeps the local path as pass-by-value as
                                // the remote one.
                                ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
                                return ((AdminRepository) so.servant).getSchemaVersion(connectionData_copy);
                            } catch (Throwable ex) {
                                // The exception is copied through the ORB before it is rethrown.
                                // This gives the caller the same by-value exception a remote call
                                // would, never the servant's own instance.
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                                if (exCopy instanceof DataAccessException) throw (DataAccessException) exCopy;
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                // The declared ReposException and DataAccessException thrown inside the loop are
                // also caught here. Every failure of the method therefore passes through rethrow$.
                throw rethrow$(undeclared$);
            }
        }

        public List validateMetaData (ConnectionData connectionData, Set chosenLoaders, String repoId) throws ReposException, DataAccessException
        {
            try {
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            OutputStream out = (OutputStream) this._request("validateMetaData", true);
                            out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Set is an interface that may hold a value object or a remote
                            // reference, so it goes out as an abstract object. The List result at
                            // the read is read the same way.
                            Util.writeAbstractObject(out, chosenLoaders);
                            out.write_value(repoId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            return (List) in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } catch (SystemException ex) {
                            throw Util.mapSystemException(ex);
                        } finally {
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("validateMetaData", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        if (so != null) {
                            try {
                                // Both arguments are copied in one call so that references shared
                                // between them stay shared in the copies. If the same object is
                                // passed twice, the servant receives one copy in both places.
                                Object[] copies = Util.copyObjects(new Object[] { connectionData, chosenLoaders }, _orb());
                                ConnectionData connectionData_copy = (ConnectionData) copies[0];
                                Set chosenLoaders_copy = (Set) copies[1];
                                // repoId is passed without copying; String is immutable, so
                                // sharing it cannot expose a change to either side.
                                List $result = ((AdminRepository) so.servant).validateMetaData(connectionData_copy, chosenLoaders_copy, repoId);
                                // The returned List is copied so the caller never holds the
                                // servant's own collection. The String and Long results in the
                                // other methods are returned as they are, since those types are
                                // immutable.
                                return (List) Util.copyObject($result, this._orb());
                            } catch (Throwable ex) {
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                                if (exCopy instanceof DataAccessException) throw (DataAccessException) exCopy;
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * This method declares no checked exceptions. Any application exception id is therefore
         * unexpected on the remote path, and locally every throwable is wrapped.
         */
        public ProgressStatus getValidationProgress (String repoId)
        {
            try {
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            OutputStream out = (OutputStream) this._request("getValidationProgress", true);
                            out.write_value(repoId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            return (ProgressStatus) in.read_value(class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus != null ? class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus : (class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus = class$("com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            String id = in.read_string();
                            // No exception id is recognised for this call, so whatever the server
                            // reports is surfaced only by its id.
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } catch (SystemException ex) {
                            throw Util.mapSystemException(ex);
                        } finally {
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("getValidationProgress", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        if (so != null) {
                            try {
                                ProgressStatus $result = ((AdminRepository) so.servant).getValidationProgress(repoId);
                                return (ProgressStatus) Util.copyObject($result, this._orb());
                            } catch (Throwable ex) {
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                // With no declared exceptions to pass through, the copied
                                // throwable is always wrapped.
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * left and right are written in this order and the server must read them in the same
         * order. Swapping them would compare the repositories the other way round.
         */
        public Long getCompareRepositoriesLabel (ConnectionData leftConnData, ConnectionData rightConnData, String columnName) throws ReposException
        {
            try {
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            OutputStream out = (OutputStream) this._request("getCompareRepositoriesLabel", true);
                            out.write_value((Serializable) leftConnData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) rightConnData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value(columnName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            return (Long) in.read_value(class$java$lang$Long != null ? class$java$lang$Long : (class$java$lang$Long = class$("java.lang.Long")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            // Only ReposException is declared here. A DataAccessException id from
                            // the server falls through to UnexpectedException.
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } catch (SystemException ex) {
                            throw Util.mapSystemException(ex);
                        } finally {
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("getCompareRepositoriesLabel", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        if (so != null) {
                            try {
                                // If left and right are the same object, the copies are one object
                                // too, which matches what the remote path would deliver.
                                Object[] copies = Util.copyObjects(new Object[] { leftConnData, rightConnData }, _orb());
                                ConnectionData leftConnData_copy = (ConnectionData) copies[0];
                                ConnectionData rightConnData_copy = (ConnectionData) copies[1];
                                return ((AdminRepository) so.servant).getCompareRepositoriesLabel(leftConnData_copy, rightConnData_copy, columnName);
                            } catch (Throwable ex) {
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                                // A DataAccessException from the local servant is not declared
                                // here either, so it is wrapped like any other throwable.
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }
}
